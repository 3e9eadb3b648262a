// Stand-in for Minecraft's WorldBorder: plain, only what the mod calls (the default, world-sized border).
package net.minecraft.world.level.border;

public class WorldBorder {
    private final double centerX = 0;
    private final double centerZ = 0;
    /**
     * Fixed here; Minecraft's border can move and resize.
     */
    private final double size = 59_999_968;

    /** getMinX. */
    public double m_61955_() {
        return centerX - size / 2;
    }

    /** getMinZ. */
    public double m_61956_() {
        return centerZ - size / 2;
    }

    /** getMaxX. */
    public double m_61957_() {
        return centerX + size / 2;
    }

    /** getMaxZ. */
    public double m_61958_() {
        return centerZ + size / 2;
    }
}
