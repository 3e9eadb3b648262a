/*
 * Defines a thin console block that, when used on the server, first offers the click to
 * CarrionCompat.openBlackMarket and, if that returns false, opens BrokerService with the
 * underground_market catalog, the block position and a title. Placement picks the facing from the
 * clicked face, and rotate and mirror only turn that facing. The outline is a two-pixel slab
 * against the side behind the facing.
 */
package com.welvatra.kaoshunter.block;

import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.compat.CarrionCompat;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Underground Market console: a thin wall-mounted terminal that opens the Broker with the
 * underground listing catalog, unless the Carrion compat opens its own market instead.
 */
public class UndergroundMarketBlock extends HorizontalDirectionalBlock {
    /** The listing catalog this console opens. */
    public static final ResourceLocation CATALOG =
            new ResourceLocation("fok_kaos_hunter", "underground_market");

    /**
     * Each shape is a 2-pixel slab on the side opposite the facing: a north-facing console spans z
     * 14 to 16, the south side of the block, behind its front.
     */
    private static final VoxelShape NORTH = Block.m_49796_(0, 0, 14, 16, 16, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 2);
    private static final VoxelShape EAST = Block.m_49796_(0, 0, 0, 2, 16, 16);
    private static final VoxelShape WEST = Block.m_49796_(14, 0, 0, 16, 16, 16);

    /**
     * The default state faces north; placement replaces the facing.
     */
    public UndergroundMarketBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Orient by the clicked face: a console mounted on a wall faces into the room.
        Direction click = context.m_43719_();
        // Floor and ceiling clicks fall back to the opposite of the player's horizontal direction,
        // so the console faces the player; a player looking east who clicks a floor gets a
        // west-facing console.
        Direction facing = click.m_122434_().m_122479_() ? click
                : context.m_8125_().m_122424_();
        return m_49966_().m_61124_(f_54117_, facing);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_54117_)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    /**
     * Rotation and mirroring only turn the facing, so a rotated or mirrored structure keeps the
     * console's back toward the same neighbouring block.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only the server opens a market; on the client the method just returns the result below.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // The compat market gets the first chance; when it declines, the Broker opens instead.
            if (!CarrionCompat.openBlackMarket(serverPlayer, pos)) {
                BrokerService.open(serverPlayer, CATALOG, pos,
                        Component.m_237115_("block.fok_kaos_hunter.underground_market"));
            }
        }
        // Returns success on the client and consume on the server, whichever market branch above
        // ran.
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
