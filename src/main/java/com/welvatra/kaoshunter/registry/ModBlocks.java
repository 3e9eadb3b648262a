/*
 * Queues three block suppliers in one DeferredRegister, each configured by a chained Properties
 * builder. The blocks are created only after register attaches that register to the mod event bus.
 * ModItems and ModBlockEntities call get() on these fields, which only succeeds after that
 * registration.
 */
package com.welvatra.kaoshunter.registry;

import com.welvatra.kaoshunter.block.BountyBoardBlock;
import com.welvatra.kaoshunter.block.MarkPosterBlock;
import com.welvatra.kaoshunter.block.UndergroundMarketBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Blocks: the bounty board, the underground market and the mark poster.
 */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "fok_kaos_hunter");

    /**
     * The lambda ignores the block state and returns 4 for every state. The underground market's
     * matching call returns 3.
     */
    public static final RegistryObject<Block> BOUNTY_BOARD = BLOCKS.register("bounty_board",
            () -> new BountyBoardBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60913_(2.0F, 6.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 4)
                    .m_278166_(PushReaction.BLOCK)
                    .m_60955_()));

    public static final RegistryObject<Block> UNDERGROUND_MARKET =
            BLOCKS.register("underground_market", () -> new UndergroundMarketBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(2.0F, 6.0F)
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> 3)
                            .m_278166_(PushReaction.BLOCK)
                            .m_60955_()));

    /**
     * The poster differs from the other two blocks in several ways. It has a 0.5F pair instead of
     * 2.0F and 6.0F, another sound type and no state lambda. It uses PushReaction.DESTROY, so a
     * piston push breaks it instead of being stopped by it. It also has one extra builder call at
     * the end.
     */
    public static final RegistryObject<Block> MARK_POSTER = BLOCKS.register("mark_poster",
            () -> new MarkPosterBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(0.5F, 0.5F)
                    .m_60918_(SoundType.f_56745_)
                    .m_278166_(PushReaction.DESTROY)
                    .m_60955_()
                    .m_60910_()));

    private ModBlocks() { }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
