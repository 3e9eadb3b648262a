// Stand-in for fok_credits' PayoutSource: plain, a registered id and label that payouts are booked under.
package com.welvatra.credits.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class PayoutSource {
    private static final Map<ResourceLocation, PayoutSource> SOURCES = new LinkedHashMap<>();

    private final ResourceLocation id;
    private final Component label;

    private PayoutSource(ResourceLocation id, Component label) {
        this.id = id;
        this.label = label;
    }

    public static PayoutSource register(ResourceLocation id, Component label) {
        return SOURCES.computeIfAbsent(id, key -> new PayoutSource(key, label));
    }

    public ResourceLocation id() {
        return id;
    }
}
