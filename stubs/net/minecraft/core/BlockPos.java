// Stand-in for Minecraft's BlockPos: plain, only what the mod calls.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** of(packed long): inverse of m_121878_ (x 26 bits, z 26 bits, y 12 bits). */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** containing(position): the block holding that point (floor). */
    public static BlockPos m_274446_(Vec3 pos) {
        return m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** containing(x, y, z): floor of each coordinate. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /** asLong: packs x, y, z into one long. */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }

    /** Engine: this position moved by (dx, dy, dz). */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** relative(direction): one step that way. */
    public BlockPos m_121945_(Direction d) { return offset(d.stepX(), d.stepY(), d.stepZ()); }

    /** east(): one block toward +x. */
    public BlockPos m_122029_() { return offset(1, 0, 0); }

    /** east(n): n blocks toward +x. */
    public BlockPos m_122030_(int n) { return offset(n, 0, 0); }

    /** above() */
    public BlockPos m_7494_() { return offset(0, 1, 0); }

    /** below() */
    public BlockPos m_7495_() { return offset(0, -1, 0); }
}
