// Stand-in for fok_credits' BrokerCatalog: plain, the offers of one catalog and its shared daily counters.
package com.welvatra.credits.broker;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record BrokerCatalog(ResourceLocation id, List<BrokerOffer> offers, Map<String, Integer> sharedStock) {
    public Optional<BrokerOffer> offer(String key) {
        return offers.stream().filter(offer -> offer.key().equals(key)).findFirst();
    }
}
