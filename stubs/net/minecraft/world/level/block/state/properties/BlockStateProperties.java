// Stand-in for Minecraft's BlockStateProperties: plain, only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** HORIZONTAL_FACING: the four horizontal directions. */
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** DOUBLE_BLOCK_HALF: upper or lower half of a two-block-tall block. */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);

    private BlockStateProperties() {
    }
}
