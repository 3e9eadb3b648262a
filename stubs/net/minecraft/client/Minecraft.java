// Stand-in for Minecraft's client singleton: plain, only what the mod calls, plus the host's screen/HUD drivers.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player (null until the host sets it) */
    @Nullable
    public LocalPlayer f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** screen (the open screen, or null) */
    @Nullable
    public Screen f_91080_;
    private final SoundManager soundManager = new SoundManager();
    private final ForgeGui gui = new ForgeGui();

    /** Engine: GUI-scaled window size (1280x720 at GUI scale 3). */
    public int screenWidth = 427;
    public int screenHeight = 240;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** setScreen: the old screen is removed, the new one initialised at the window size */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        // A null screen stays null here; Minecraft opens the title screen instead when no level is
        // loaded, or the death screen for a dying player.
        f_91080_ = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, screenWidth, screenHeight);
    }

    /** Engine: one client tick: 50 ms pass on the clock, then the open screen ticks. */
    public void tick() {
        net.minecraft.Util.clientTicked();
        if (f_91080_ != null) f_91080_.tick();
    }

    /** Engine: render the open screen with the pointer at (mouseX, mouseY); returns what it drew (empty if none). */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** Engine: render every registered HUD overlay in order; returns what they drew. */
    public GuiGraphics renderHud() {
        GuiGraphics graphics = new GuiGraphics();
        for (RegisterGuiOverlaysEvent.Entry entry : RegisterGuiOverlaysEvent.ordered()) {
            entry.overlay().render(gui, graphics, 0.0F, screenWidth, screenHeight);
        }
        return graphics;
    }
}
