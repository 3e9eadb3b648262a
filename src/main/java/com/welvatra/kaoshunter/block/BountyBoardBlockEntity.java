package com.welvatra.kaoshunter.block;

import com.welvatra.kaoshunter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Only the bottom-left tile carries a block entity, so the board's render
 * bounding box extends across the whole 2x2 footprint.
 */
public class BountyBoardBlockEntity extends BlockEntity {

    public BountyBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOUNTY_BOARD.get(), pos, state);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The state may not be a board state during load or removal, so the default box is used
        // then.
        BlockState state = m_58900_();
        if (!state.m_61138_(BountyBoardBlock.FACING)) return super.getRenderBoundingBox();
        Direction right = BountyBoardBlock.rightOf(state.m_61143_(BountyBoardBlock.FACING));
        BlockPos far = this.f_58858_.m_7494_().m_121945_(right);
        // Spans from the anchor to the tile up and right of it, covering all four tiles.
        return new AABB(this.f_58858_).m_82367_(new AABB(far));
    }
}
