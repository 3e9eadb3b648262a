// Stand-in for Minecraft's random_chance loot condition: plain, passes with the given probability.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemRandomChanceCondition(float chance) implements LootItemCondition {
    /** Engine: the minecraft:random_chance type ({"chance": p}). */
    public static final LootItemConditionType TYPE = new LootItemConditionType(new Serializer());

    @Override
    public LootItemConditionType m_7940_() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        return context.m_230907_().m_188501_() < chance;
    }

    public static final class Serializer implements net.minecraft.world.level.storage.loot.Serializer<LootItemRandomChanceCondition> {
        @Override
        public void m_6170_(JsonObject json, LootItemRandomChanceCondition condition, JsonSerializationContext context) {
            json.addProperty("chance", condition.chance());
        }

        @Override
        public LootItemRandomChanceCondition m_7561_(JsonObject json, JsonDeserializationContext context) {
            // A missing "chance" key throws NullPointerException in this stub, whereas Minecraft's
            // serializer reports a JsonSyntaxException naming the missing member.
            return new LootItemRandomChanceCondition(json.get("chance").getAsFloat());
        }
    }
}
