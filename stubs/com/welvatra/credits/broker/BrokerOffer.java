// Stand-in for fok_credits' BrokerOffer: plain, one catalog row (item, price, sell-back, daily stock, gates).
package com.welvatra.credits.broker;

import com.welvatra.credits.api.ReputationApi;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * price and sell are per unit; a unit is count items; stock is units per player per day (0 = unlimited);
 * shared names a counter several offers draw from (its daily size is in the catalog); denied means the item is
 * in #fok_credits:broker_denied.
 */
public record BrokerOffer(String key, ResourceLocation item, int count, long price, long sell, int stock,
                          @Nullable String shared, List<Requirement> requires, boolean denied) {

    /** Met when the listed reputation tracks add up to at least min. */
    public record Requirement(List<ResourceLocation> tracks, int min) {
        public boolean met(Player player) {
            int sum = 0;
            for (ResourceLocation track : tracks) sum += ReputationApi.get(player, track);
            return sum >= min;
        }
    }

    public boolean requirementsMet(Player player) {
        return requires.stream().allMatch(requirement -> requirement.met(player));
    }

    /** The item from the registry; null when no item is registered under the id. */
    @Nullable
    public Item resolveItem() {
        Items.bootstrap(); // vanilla ids resolve even if nothing touched Items yet
        return ForgeRegistries.ITEMS.getValue(item);
    }
}
