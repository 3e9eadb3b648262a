// Stand-in for fok_credits' ReputationApi: plain reputation counters per player UUID and track id (any id accepted).
package com.welvatra.credits.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class ReputationApi {
    private static final Map<UUID, Map<ResourceLocation, Integer>> VALUES = new HashMap<>();

    private ReputationApi() {}

    public static ResourceLocation registerTrack(ResourceLocation id, Component label) {
        return id;
    }

    public static int get(Player player, ResourceLocation track) {
        return VALUES.getOrDefault(player.m_20148_(), Map.of()).getOrDefault(track, 0);
    }

    public static void set(Player player, ResourceLocation track, int value) {
        VALUES.computeIfAbsent(player.m_20148_(), uuid -> new HashMap<>()).put(track, value);
    }

    public static void add(Player player, ResourceLocation track, int amount) {
        set(player, track, get(player, track) + amount);
    }
}
