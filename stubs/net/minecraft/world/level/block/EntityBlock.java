// Stand-in for Minecraft's EntityBlock: plain, only what the mod overrides.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    /** newBlockEntity: the block entity for this state at pos, or null for none. */
    @Nullable
    BlockEntity m_142194_(BlockPos pos, BlockState state);
}
