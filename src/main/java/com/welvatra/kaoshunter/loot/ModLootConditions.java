/*
 * Holds a deferred register for loot condition types under fok_kaos_hunter and declares the
 * config_chance type, built from ConfigChanceCondition's serializer; register has to be given the
 * mod event bus so these entries are created when registration runs.
 */
package com.welvatra.kaoshunter.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** The hunter's loot-table conditions. */
public final class ModLootConditions {

    public static final DeferredRegister<LootItemConditionType> CONDITIONS =
            DeferredRegister.create(Registries.f_256976_, "fok_kaos_hunter");

    public static final RegistryObject<LootItemConditionType> CONFIG_CHANCE = CONDITIONS.register("config_chance",
            () -> new LootItemConditionType(new ConfigChanceCondition.Serializer()));

    private ModLootConditions() {
    }

    public static void register(IEventBus modEventBus) {
        CONDITIONS.register(modEventBus);
    }
}
