package com.welvatra.kaoshunter.block;

import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.board.CombatRecords;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.registry.ModBlocks;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A beaten bounty poster pinned to a wall: two blocks tall, facing out from the block it hangs on.
 */
public class MarkPosterBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;

    /**
     * Each shape is a one-pixel slab against the wall behind the poster: a NORTH-facing poster
     * hangs on the block to its south, so its slab lies at z 15 to 16.
     */
    private static final VoxelShape NORTH = Block.m_49796_(0, 0, 15, 16, 16, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 1);
    private static final VoxelShape EAST = Block.m_49796_(0, 0, 0, 1, 16, 16);
    private static final VoxelShape WEST = Block.m_49796_(15, 0, 0, 16, 16, 16);

    public MarkPosterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Defaults to a north-facing lower half; hang always sets both properties explicitly.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)
                .m_61124_(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, HALF);
    }

    /** The lower half, whichever half a player happens to be standing in front of. */
    public static BlockPos anchorOf(BlockPos pos, BlockState state) {
        // Resolves to the lower half because only that half carries the block entity.
        return state.m_61143_(HALF) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos;
    }

    /**
     * Pins a beaten bounty poster to the face a player clicked, dropping it one block lower when the
     * clicked spot has no room. Returns whether anything was placed.
     */
    public static boolean hang(ServerPlayer player, UseOnContext context, ItemStack stack) {
        // Only beaten posters can be hung, and only on the server, where the block entity and
        // capability data live.
        if (!BountyPosterItem.isBeaten(stack) || !(context.m_43725_() instanceof ServerLevel level)) {
            return false;
        }
        // Orient by the clicked FACE, not the player's facing: a top/bottom click keeps the poster
        // readable instead of standing it up on its edge.
        BlockPlaceContext placement = new BlockPlaceContext(context);
        Direction click = context.m_43719_();
        // A horizontal clicked face is used as-is; a floor or ceiling click falls back to facing
        // the player.
        Direction facing = click.m_122434_().m_122479_() ? click : context.m_8125_().m_122424_();
        BlockPos lower = placement.m_8083_();
        // Tries the clicked spot first, then one block lower, so clicking near a ceiling can still
        // fit both halves.
        if (!fits(level, lower, facing, placement)) {
            if (fits(level, lower.m_7495_(), facing, placement)) lower = lower.m_7495_();
            else return false;
        }

        BlockState base = ModBlocks.MARK_POSTER.get().m_49966_().m_61124_(FACING, facing);
        // Both halves are set with flag 3 (update neighbours and notify clients). The lower half
        // goes first, so the upper half's survival check finds it already in place.
        level.m_7731_(lower, base.m_61124_(HALF, DoubleBlockHalf.LOWER), 3);
        level.m_7731_(lower.m_7494_(), base.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
        // The block entity exists only after the lower half is set, so this lookup must follow the
        // placement above.
        if (level.m_7702_(lower) instanceof MarkPosterBlockEntity poster) {
            String markId = BountyPosterItem.markId(stack);
            poster.hang(BountyPosterItem.posterTag(stack), player.m_20148_(),
                    player.m_36316_().getName(), CombatRecords.record(player, markId));
        }
        // Copied into a local because the lambda needs an effectively final value and lower may
        // have been reassigned.
        BlockPos anchor = lower;
        HunterCapabilities.get(player).ifPresent(data ->
                data.addPoster(GlobalPos.m_122643_(level.m_46472_(), anchor)));
        level.m_5594_(null, lower, SoundEvents.f_12176_, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Creative players keep the item.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return true;
    }

    /**
     * Both cells must be inside the build height and replaceable, and the block behind the lower
     * half must have a sturdy face toward the poster.
     */
    private static boolean fits(LevelReader level, BlockPos lower, Direction facing, BlockPlaceContext context) {
        BlockPos upper = lower.m_7494_();
        if (level.m_151570_(lower) || level.m_151570_(upper)) return false;
        if (!level.m_8055_(lower).m_60629_(context) || !level.m_8055_(upper).m_60629_(context)) {
            return false;
        }
        BlockPos supportPos = lower.m_121945_(facing.m_122424_());
        return level.m_8055_(supportPos).m_60783_(level, supportPos, facing);
    }

    /**
     * The upper half survives only on top of a matching lower half; the lower half needs a sturdy
     * wall behind it. This means the upper half never checks the wall itself.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        if (state.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
            BlockState below = level.m_8055_(pos.m_7495_());
            return below.m_60713_(this) && below.m_61143_(HALF) == DoubleBlockHalf.LOWER;
        }
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(supportPos).m_60783_(level, supportPos, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // When the support fails, the block turns to air; m_6810_ then drops the poster item.
        if (!m_7898_(state, level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block becomes a different block, not on a state change. Any removal,
        // an explosion or a replacement too, drops the poster once; the other half then finds it
        // dropped, so it adds no second item.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level instanceof ServerLevel serverLevel) {
                dropPoster(serverLevel, anchorOf(pos, state), true);
            }
            BlockPos other = state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            BlockState otherState = level.m_8055_(other);
            if (otherState.m_60713_(this) && otherState.m_61143_(HALF) != state.m_61143_(HALF)) {
                level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaking drops nothing, but still takes the poster off the hanger's list. The
        // item comes from the block entity, not from a loot table.
        if (level instanceof ServerLevel serverLevel) {
            dropPoster(serverLevel, anchorOf(pos, state), !player.m_150110_().f_35937_);
        }
        super.m_5707_(level, pos, state, player);
    }

    /** Drops the poster as an item (when {@code dropItem} is set), once, and removes it from the hanger's poster list. */
    private static void dropPoster(ServerLevel level, BlockPos anchor, boolean dropItem) {
        // The dropped flag makes this idempotent: a break followed by a neighbour update of the
        // other half still yields one item.
        if (!(level.m_7702_(anchor) instanceof MarkPosterBlockEntity poster) || poster.isDropped()) {
            return;
        }
        poster.setDropped();
        if (dropItem) {
            ItemStack stack = BountyPosterItem.fromPosterTag(poster.posterTag());
            ItemEntity drop = new ItemEntity(level, anchor.m_123341_() + 0.5, anchor.m_123342_() + 0.5, anchor.m_123343_() + 0.5, stack);
            // Gives the item the default pickup delay.
            drop.m_32060_();
            level.m_7967_(drop);
        }
        // The hanger's poster list is updated only if they are online; an offline hanger keeps a
        // stale entry.
        if (poster.placedBy() != null) {
            ServerPlayer hanger = level.m_7654_().m_6846_().m_11259_(poster.placedBy());
            if (hanger != null) {
                HunterCapabilities.get(hanger).ifPresent(data ->
                        data.removePoster(GlobalPos.m_122643_(level.m_46472_(), anchor)));
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            // On the client this returns SUCCESS so the hand swings; other non-server cases return
            // CONSUME.
            return InteractionResult.m_19078_(level.m_5776_());
        }
        if (serverLevel.m_7702_(anchorOf(pos, state)) instanceof MarkPosterBlockEntity poster) {
            // Refresh the record from the hanger while they are online.
            ServerPlayer hanger = poster.placedBy() == null ? null
                    : serverLevel.m_7654_().m_6846_().m_11259_(poster.placedBy());
            if (hanger != null) {
                poster.setRecord(CombatRecords.record(hanger, poster.markId()));
            }
            CombatRecord record = poster.record();
            // Falls back to the raw mark id when the roster has no definition for it.
            String name = MarkRoster.get(poster.markId()).map(MarkDefinition::displayName).orElse(poster.markId());
            serverPlayer.m_5661_(Component.m_237110_("block.fok_kaos_hunter.mark_poster.readout",
                    name, poster.placedByName(), BountyPosterItem.recordText(record)).m_130940_(ChatFormatting.GOLD), true);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is uniform across both halves, so a click anywhere on the poster hits it.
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
        // Only FACING changes under rotation; HALF is unaffected.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that maps the current facing.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the lower half owns the block entity; the upper half is just collision and clicks.
        return state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? new MarkPosterBlockEntity(pos, state) : null;
    }
}
