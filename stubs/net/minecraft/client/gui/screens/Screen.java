// Stand-in for Minecraft's Screen: plain, only what the mod calls. Holds widgets, renders them, routes clicks and keys.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen implements GuiEventListener {
    /** title */
    protected final Component f_96539_;
    /** font */
    protected Font f_96547_;
    /** width (GUI-scaled) */
    public int f_96543_;
    /** height (GUI-scaled) */
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Engine: called by Minecraft.setScreen; sets size and font, clears widgets, runs m_7856_ (init). */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** init: add widgets */
    protected void m_7856_() { }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: draws the widgets */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground (dimming): nothing to draw */
    public void m_280273_(GuiGraphics graphics) { }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here, while Minecraft first asks shouldCloseOnEsc.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Other keys reach no widget here, while Minecraft forwards them to the focused one.
        return false;
    }

    /** Engine: close this screen (Escape). */
    public void onClose() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** Engine: called when the screen is replaced or closed. */
    public void removed() { }

    /** Engine: one client tick while the screen is open. */
    public void tick() { }

    /** Engine: the widgets, in the order added. */
    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(widgets);
    }

    /** Engine: the title. */
    public Component title() {
        return f_96539_;
    }
}
