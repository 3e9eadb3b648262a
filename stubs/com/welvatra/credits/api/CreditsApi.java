// Stand-in for fok_credits' CreditsApi: plain balances per player UUID that really pay, add, spend, set and format.
package com.welvatra.credits.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class CreditsApi {
    private static final Map<UUID, Long> BALANCES = new HashMap<>();

    private CreditsApi() {}

    /** Credits amount to the player under a payout source; returns what was credited (all of it here). */
    public static long pay(ServerPlayer player, long amount, ResourceLocation source) {
        add(player, amount);
        return amount;
    }

    public static long getBalance(Player player) {
        return BALANCES.getOrDefault(player.m_20148_(), 0L);
    }

    public static void setBalance(Player player, long balance) {
        BALANCES.put(player.m_20148_(), balance);
    }

    public static void add(Player player, long amount) {
        setBalance(player, getBalance(player) + amount);
    }

    /** Takes amount when the balance covers it; false (and nothing taken) otherwise. */
    public static boolean spend(Player player, long amount) {
        if (getBalance(player) < amount) return false;
        setBalance(player, getBalance(player) - amount);
        return true;
    }

    /** "1,250 cr". */
    public static String format(long amount) {
        return String.format(Locale.ROOT, "%,d cr", amount);
    }
}
