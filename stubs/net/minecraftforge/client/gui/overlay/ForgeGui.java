// Stand-in for Forge's ForgeGui (the in-game HUD): plain, only what the mod calls. Passed to overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

public class ForgeGui {
    /** Engine: the client this HUD belongs to. */
    public final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }
}
