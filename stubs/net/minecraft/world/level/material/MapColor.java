// Stand-in for Minecraft's MapColor: plain, only what the mod calls (colour constants; nothing draws maps here).
package net.minecraft.world.level.material;

public final class MapColor {
    /** Wood-brown colour (bounty board). */
    public static final MapColor f_283743_ = new MapColor(0x8F7748);
    /** Pale paper colour (mark poster). */
    public static final MapColor f_283825_ = new MapColor(0xF7E9A3);
    /** Dark metal colour (underground market). */
    public static final MapColor f_283927_ = new MapColor(0x191919);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
