// Stand-in for Minecraft's BuiltInRegistries: plain, only what the mod calls (same maps as ForgeRegistries).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** ENTITY_TYPE registry (default minecraft:pig) */
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = (DefaultedRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;
    /** ITEM registry (default minecraft:air) */
    public static final DefaultedRegistry<Item> f_257033_ = (DefaultedRegistry<Item>) ForgeRegistries.ITEMS;
}
