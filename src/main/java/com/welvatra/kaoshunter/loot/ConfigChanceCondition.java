/*
 * A loot-table condition that passes when a random roll from the loot context falls below a chance
 * read from HunterConfig, chosen by a string key. The Serializer writes and reads that key as JSON
 * and rejects any key that is not in the fixed lookup map. ModLootConditions registers the
 * condition type around that Serializer.
 */
package com.welvatra.kaoshunter.loot;

import com.welvatra.kaoshunter.config.HunterConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/**
 * Passes a random roll against a {@link HunterConfig} chance, looked up by key.
 */
public record ConfigChanceCondition(String key) implements LootItemCondition {

    /**
     * A fixed map from key to setting; each supplier reads its config value again on every test,
     * so the current setting is always the one applied.
     */
    private static final Map<String, Supplier<Double>> KEYS = Map.of(
            "partDropChanceWorld", HunterConfig.PART_DROP_CHANCE_WORLD::get,
            "partDropChanceContract", HunterConfig.PART_DROP_CHANCE_CONTRACT::get,
            "paybackArmorChance", HunterConfig.PAYBACK_ARMOR_CHANCE::get,
            "legendaryGunPartChance", HunterConfig.LEGENDARY_GUN_PART_CHANCE::get);

    @Override
    public LootItemConditionType m_7940_() {
        return ModLootConditions.CONFIG_CHANCE.get();
    }

    @Override
    public boolean test(LootContext context) {
        Supplier<Double> chance = KEYS.get(key);
        // An unknown key makes the condition fail rather than throw; with a chance of 0.25 it
        // passes only when the roll is below 0.25.
        return chance != null && context.m_230907_().m_188500_() < chance.get();
    }

    public static final class Serializer implements net.minecraft.world.level.storage.loot.Serializer<ConfigChanceCondition> {
        @Override
        public void m_6170_(JsonObject json, ConfigChanceCondition condition, JsonSerializationContext context) {
            json.addProperty("key", condition.key());
        }

        @Override
        public ConfigChanceCondition m_7561_(JsonObject json, JsonDeserializationContext context) {
            String key = GsonHelper.m_13906_(json, "key");
            // Rejecting the key here turns a bad key into an error while the loot table is parsed,
            // instead of a condition that never passes.
            if (!KEYS.containsKey(key)) {
                throw new JsonParseException(
                        "fok_kaos_hunter:config_chance: unknown key '" + key + "', expected one of " + KEYS.keySet());
            }
            return new ConfigChanceCondition(key);
        }
    }
}
