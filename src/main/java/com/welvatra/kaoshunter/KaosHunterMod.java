/*
 * Serves as the mod's entry point, wiring everything up in its constructor once the loader creates
 * it. It hooks common setup and capability registration onto the mod event bus, registers the
 * server config, hands the bus to each registry holder, bootstraps the contract service and logs a
 * load message. Networking waits until common setup.
 */
package com.welvatra.kaoshunter;

import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.loot.ModLootConditions;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.kaoshunter.registry.ModBlockEntities;
import com.welvatra.kaoshunter.registry.ModBlocks;
import com.welvatra.kaoshunter.registry.ModCreativeTabs;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.registry.ModItems;
import com.welvatra.kaoshunter.registry.ModMenus;
import com.welvatra.kaoshunter.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(KaosHunterMod.MOD_ID)
public class KaosHunterMod {

    public static final String MOD_ID = "fok_kaos_hunter";
    public static final Logger LOGGER = LogUtils.getLogger();

    public KaosHunterMod(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        modBus.addListener(this::commonSetup);
        // The method reference is subscribed directly, so its parameter type selects which mod-bus
        // event it receives.
        modBus.addListener(HunterCapabilities::register);

        // A SERVER-type config, so its values belong to a loaded world rather than being ready at
        // construction time.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, HunterConfig.SPEC);

        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenus.register(modBus);
        ModEntities.register(modBus);
        ModItems.register(modBus);
        ModSounds.register(modBus);
        ModLootConditions.register(modBus);
        ModCreativeTabs.register(modBus);

        // Runs during construction, before the common setup listener fires.
        ContractService.bootstrap();

        LOGGER.info("Federation Of Kaos: Kaos Hunter loaded (with {} and {})",
                "fok_credits", "fok_augment_protocol");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup is dispatched in parallel across mods; enqueueWork defers packet
        // registration to run afterwards on the main thread.
        event.enqueueWork(ModNetworking::register);
    }

}
