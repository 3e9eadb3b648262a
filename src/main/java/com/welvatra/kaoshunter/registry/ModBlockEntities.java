/*
 * Registers two block entity types under the fok_kaos_hunter namespace. Each type is tied to one
 * block from ModBlocks and built from its block entity's constructor reference. Nothing is built
 * until register hands the DeferredRegister to the mod event bus.
 */
package com.welvatra.kaoshunter.registry;

import com.welvatra.kaoshunter.block.BountyBoardBlockEntity;
import com.welvatra.kaoshunter.block.MarkPosterBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block entities for the bounty board and the mark poster.
 */
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fok_kaos_hunter");

    /**
     * The block is read inside the supplier, not at class load. Forge registers blocks before
     * block entity types, so ModBlocks.BOUNTY_BOARD.get() only succeeds once the supplier runs.
     */
    public static final RegistryObject<BlockEntityType<BountyBoardBlockEntity>> BOUNTY_BOARD =
            BLOCK_ENTITIES.register("bounty_board",
                    () -> BlockEntityType.Builder.m_155273_(BountyBoardBlockEntity::new,
                            new Block[]{ModBlocks.BOUNTY_BOARD.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MarkPosterBlockEntity>> MARK_POSTER =
            BLOCK_ENTITIES.register("mark_poster",
                    () -> BlockEntityType.Builder.m_155273_(MarkPosterBlockEntity::new,
                            new Block[]{ModBlocks.MARK_POSTER.get()}).m_58966_(null));

    private ModBlockEntities() { }

    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
