// Stand-in for Minecraft's LootItemConditionType: plain, a registered condition kind and its JSON serializer.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.Serializer;

public class LootItemConditionType {
    private final Serializer<? extends LootItemCondition> serializer;

    public LootItemConditionType(Serializer<? extends LootItemCondition> serializer) {
        this.serializer = serializer;
    }

    /** Engine: reads a condition of this type from its JSON. */
    public Serializer<? extends LootItemCondition> serializer() {
        return serializer;
    }
}
