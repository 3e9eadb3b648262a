// Stand-in for Minecraft's Heightmap: plain, only what the mod calls. Heights are read from the level's blocks.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Highest non-air block. */
        WORLD_SURFACE,
        /** Highest block that blocks motion (has collision) or holds fluid. */
        MOTION_BLOCKING,
        /** As MOTION_BLOCKING, leaves not counted (this world has no leaves). */
        MOTION_BLOCKING_NO_LEAVES;

        /** Whether this block counts as the top of the column for this heightmap. */
        public boolean counts(BlockState state, BlockGetter level, BlockPos pos) {
            if (this == WORLD_SURFACE) return !state.m_60795_();
            return !state.m_60812_(level, pos).m_83281_() || !state.m_60819_().m_76178_();
        }
    }
}
