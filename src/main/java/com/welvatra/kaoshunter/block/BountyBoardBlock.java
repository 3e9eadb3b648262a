/*
 * A 2x2 wall board where each tile is its own block state carrying FACING and a PART that names
 * its slot. Placement tries anchors until all four tiles pass fits. The placed tile then writes
 * the other three with matching states, and replacing any tile clears the siblings that still
 * match. Part.offset and anchorOf are inverse mappings between a tile and the bottom-left anchor,
 * both built on rightOf. Using a tile on the server opens the board menu through open.
 */
package com.welvatra.kaoshunter.block;

import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.network.ModNetworking;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Bounty Board: a wall block that opens the board GUI.
 * Two blocks wide and two tall on a single wall.
 */
public class BountyBoardBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);

    /** Which tile of the 2x2 board a block is, in player-facing perspective. */
    public enum Part implements StringRepresentable {
        /**
         * right and top are the tile's step from the anchor: one block toward rightOf(facing) and
         * one block up, or both for TOP_RIGHT.
         */
        BOTTOM_LEFT(false, false),
        BOTTOM_RIGHT(true, false),
        TOP_LEFT(false, true),
        TOP_RIGHT(true, true);

        private final boolean right;
        private final boolean top;

        Part(boolean right, boolean top) {
            this.right = right;
            this.top = top;
        }

        /**
         * The bottom-left tile is the point every other tile's position is measured from.
         */
        public boolean isAnchor() {
            return this == BOTTOM_LEFT;
        }

        @Override
        public String m_7912_() {
            // The serialised value is the lowercase constant name, so TOP_RIGHT is stored as
            // top_right for the part property.
            return name().toLowerCase(Locale.ROOT);
        }

        /** World position of this tile given the anchor position and the board's facing. */
        BlockPos offset(BlockPos anchor, Direction facing) {
            // Applies the right step before the up step. Since the two are independent, the order
            // doesn't change the result.
            BlockPos pos = anchor;
            if (right) pos = pos.m_121945_(rightOf(facing));
            if (top) pos = pos.m_7494_();
            return pos;
        }
    }

    /**
     * Each shape is a plate 2 pixels thick at one edge of the block space. NORTH sits at the
     * high-Z edge, so each facing hugs the side opposite the direction it faces.
     */
    private static final VoxelShape NORTH = Block.m_49796_(0, 0, 14, 16, 16, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 2);
    private static final VoxelShape EAST = Block.m_49796_(0, 0, 0, 2, 16, 16);
    private static final VoxelShape WEST = Block.m_49796_(14, 0, 0, 16, 16, 16);

    public BountyBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a north-facing anchor tile.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, Part.BOTTOM_LEFT));
    }

    /** The direction to the right of a board with the given facing. */
    public static Direction rightOf(Direction facing) {
        // The single source of the board's right-hand direction. Part.offset, anchorOf, placement
        // and the block entity's render box all depend on it, so changing it moves every tile
        // together.
        return facing.m_122428_();
    }

    /** Where the bottom-left anchor sits, given any tile of a placed board. */
    public static BlockPos anchorOf(BlockPos pos, BlockState state) {
        // Undoes Part.offset: a right tile steps once opposite rightOf, and a top tile steps once
        // down. A TOP_RIGHT tile takes both steps to reach the anchor.
        Part part = state.m_61143_(PART);
        Direction facing = state.m_61143_(FACING);
        BlockPos anchor = pos;
        if (part.right) anchor = anchor.m_121945_(rightOf(facing).m_122424_());
        if (part.top) anchor = anchor.m_7495_();
        return anchor;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        // A clicked face that passes the axis check becomes the facing. Otherwise the opposite of
        // the context's m_8125_ direction is used.
        Direction facing = face.m_122434_().m_122479_() ? face : context.m_8125_().m_122424_();
        BlockPos clicked = context.m_8083_();
        // The board extends from its anchor to the right and up in player terms.
        // Try anchoring so the clicked tile takes each of the four slots in turn.
        Direction left = rightOf(facing).m_122424_();
        // parts[i] names the tile the clicked block becomes under anchors[i]. The first anchor
        // that fits wins, and returning null cancels placement when none fits.
        BlockPos[] anchors = new BlockPos[]{
                clicked,
                clicked.m_121945_(left),
                clicked.m_7495_(),
                clicked.m_7495_().m_121945_(left)
        };
        Part[] parts = new Part[]{Part.BOTTOM_LEFT, Part.BOTTOM_RIGHT, Part.TOP_LEFT, Part.TOP_RIGHT};
        for (int i = 0; i < anchors.length; i++) {
            if (fits(context.m_43725_(), anchors[i], facing, context)) {
                return this.m_49966_()
                        .m_61124_(FACING, facing)
                        .m_61124_(PART, parts[i]);
            }
        }
        return null;
    }

    /**
     * All four tiles, including the clicked one, must pass both checks; a single failure rejects
     * this anchor.
     */
    private static boolean fits(LevelReader level, BlockPos anchor, Direction facing, BlockPlaceContext context) {
        for (Part part : Part.values()) {
            BlockPos pos = part.offset(anchor, facing);
            if (level.m_151570_(pos) || !level.m_8055_(pos).m_60629_(context)) return false;
        }
        return true;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Siblings are written only on the server; the client receives them through the server's
        // block updates.
        if (level.m_5776_()) return;
        BlockPos anchor = anchorOf(pos, state);
        Direction facing = state.m_61143_(FACING);
        for (Part part : Part.values()) {
            BlockPos other = part.offset(anchor, facing);
            if (other.equals(pos)) continue;
            // Each sibling copies the placed state with only PART changed, so FACING matches. Flag
            // 3 sends block updates and syncs clients.
            level.m_7731_(other, state.m_61124_(PART, part), 3);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block becomes a different block, not on a state change of the same
        // board. A sibling is cleared only if it is still this block with the same facing and the
        // expected part, so an adjoining board is left standing. Flag 35 adds the no-drops bit, so
        // cleared tiles drop nothing.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockPos anchor = anchorOf(pos, state);
            Direction facing = state.m_61143_(FACING);
            for (Part part : Part.values()) {
                BlockPos other = part.offset(anchor, facing);
                if (other.equals(pos)) continue;
                BlockState otherState = level.m_8055_(other);
                if (otherState.m_60713_(this)
                        && otherState.m_61143_(FACING) == facing
                        && otherState.m_61143_(PART) == part) {
                    level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns under rotation; PART keeps its value.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a server player opens the GUI. Both sides return the m_19078_ result keyed on the
        // client flag, whether or not the menu opened.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            open(serverPlayer, pos);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** Opens the board GUI when the board's menu is still valid for the player. */
    public static boolean open(ServerPlayer player, @Nullable BlockPos pos) {
        // Returns false when pos is null, when the block there in the player's current level is no
        // longer a board, or when a throwaway BoardMenu fails m_6875_ for the player. Otherwise
        // the board is synced before the screen opens, and pos is passed along with the open
        // request.
        if (pos == null) return false;
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!(state.m_60734_() instanceof BountyBoardBlock)) return false;
        BoardMenu menu = new BoardMenu(0, pos, state.m_60734_());
        if (!menu.m_6875_(player)) return false;
        ModNetworking.syncBoard(player);
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inv, p) -> new BoardMenu(id, pos, state.m_60734_()),
                Component.m_237115_("block.fok_kaos_hunter.bounty_board")), pos);
        return true;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the anchor tile gets a BountyBoardBlockEntity; the other three tiles have none.
        return state.m_61143_(PART).isAnchor() ? new BountyBoardBlockEntity(pos, state) : null;
    }
}
