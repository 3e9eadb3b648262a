// Stand-in for Minecraft's Registries: plain, only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public final class Registries {
    private Registries() {}

    /** DIMENSION registry key (keys of levels) */
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.registryKey(new ResourceLocation("dimension"));
    /** ITEM registry key */
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.registryKey(new ResourceLocation("item"));
    /** LOOT_CONDITION_TYPE registry key */
    public static final ResourceKey<Registry<LootItemConditionType>> f_256976_ =
            ResourceKey.registryKey(new ResourceLocation("loot_condition_type"));
    /** CREATIVE_MODE_TAB registry key */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ =
            ResourceKey.registryKey(new ResourceLocation("creative_mode_tab"));
}
