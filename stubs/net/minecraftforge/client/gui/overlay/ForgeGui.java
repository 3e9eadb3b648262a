// Stand-in for Forge's ForgeGui (the in-game HUD): plain, only what the mod calls. Passed to overlays.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
