// Stand-in for fok_credits' BrokerReturns: plain registry of "return" openers a broker's back button runs.
package com.welvatra.credits.broker;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class BrokerReturns {
    private static final Map<ResourceLocation, BiPredicate<ServerPlayer, BlockPos>> OPENERS = new HashMap<>();

    private BrokerReturns() {}

    public static void register(ResourceLocation id, BiPredicate<ServerPlayer, BlockPos> opener) {
        OPENERS.put(id, opener);
    }

    /** Runs the opener registered under id; false when there is none or it declines. */
    public static boolean open(ResourceLocation id, ServerPlayer player, BlockPos pos) {
        BiPredicate<ServerPlayer, BlockPos> opener = OPENERS.get(id);
        return opener != null && opener.test(player, pos);
    }
}
