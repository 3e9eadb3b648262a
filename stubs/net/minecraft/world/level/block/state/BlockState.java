// Stand-in for Minecraft's BlockState: plain, only what the mod calls, plus the shape queries the level uses.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block owner, Map<Property<?>, Object> values) {
        super(owner, values);
    }

    /** canBeReplaced(context): placing a block here would replace this one (air). */
    public boolean m_60629_(BlockPlaceContext context) {
        return owner.properties.replaceable;
    }

    /** is(block). */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    /** rotate(rotation): asks the block. */
    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    /** getBlock. */
    public Block m_60734_() {
        return owner;
    }

    /** isFaceSturdy(level, pos, face): one box of the collision shape covers that whole face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // Unlike Minecraft, which tests the whole face shape, several boxes that only together
        // cover the face give false here.
        int axis = switch (face) {
            case EAST, WEST -> 0;
            case UP, DOWN -> 1;
            default -> 2;
        };
        boolean positive = face == Direction.EAST || face == Direction.UP || face == Direction.SOUTH;
        for (double[] b : m_60812_(level, pos).boxes()) {
            boolean touches = positive ? b[axis + 3] >= 1 : b[axis] <= 0;
            boolean covers = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (b[other] > 0 || b[other + 3] < 1)) covers = false;
            }
            if (touches && covers) return true;
        }
        return false;
    }

    /** isAir. */
    public boolean m_60795_() {
        return owner.properties.isAir;
    }

    /** getCollisionShape(level, pos): the outline shape, or empty for no-collision blocks. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.properties.hasCollision ? getShape(level, pos) : VoxelShape.EMPTY;
    }

    /** getFluidState: this world has no fluids. */
    public FluidState m_60819_() {
        // Always empty, unlike Minecraft, where waterlogged states carry water.
        return FluidState.EMPTY;
    }

    /** The outline shape at pos. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.m_5940_(this, level, pos, CollisionContext.empty());
    }

    /** Block light this state gives off (0..15). */
    public int getLightEmission() {
        return owner.properties.lightEmission.applyAsInt(this);
    }
}
