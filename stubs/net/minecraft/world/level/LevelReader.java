// Stand-in for Minecraft's LevelReader: plain, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    /** Lowest block y of the world. */
    int MIN_Y = -64;
    /** One above the highest block y of the world. */
    int MAX_Y = 320;

    /** isOutsideBuildHeight(pos). */
    default boolean m_151570_(BlockPos pos) {
        // The bounds are the same in every dimension, unlike Minecraft, which reads them per
        // dimension.
        return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y;
    }
}
