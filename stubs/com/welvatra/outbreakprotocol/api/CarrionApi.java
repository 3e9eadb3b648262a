// Stand-in for Outbreak Protocol's CarrionApi (reached only by reflection from compat/CarrionCompat): plain fields that only the tests set.
package com.welvatra.outbreakprotocol.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class CarrionApi {
    /** Containment zeds, one tag each: Number, Body, X, Y, Z, Alive, Loaded, Health, MaxHealth, Dimension, Uuid. */
    public static final List<CompoundTag> ZEDS = new ArrayList<>();
    /** The Federation target: Overlord, Online, Survivors, Tier, Wyrm, Remains; empty when there is none. */
    public static CompoundTag target = new CompoundTag();
    /** Credits a containment bounty pays. */
    public static long credits;
    /** The black market; declines (false) unless set. */
    public static BiPredicate<ServerPlayer, BlockPos> blackMarket = (player, pos) -> false;
    /** Numbers of the zeds containZed was asked to contain, in order. */
    public static final List<Integer> CONTAINED = new ArrayList<>();
    /** When set, every call throws it (a failing Outbreak Protocol). */
    public static RuntimeException failure;

    private CarrionApi() {}

    public static List<CompoundTag> containmentTargets(MinecraftServer server) {
        if (failure != null) throw failure;
        List<CompoundTag> copies = new ArrayList<>();
        for (CompoundTag zed : ZEDS) copies.add(zed.m_6426_());
        return copies;
    }

    public static long bountyCredits() {
        if (failure != null) throw failure;
        return credits;
    }

    public static boolean openBlackMarket(ServerPlayer player, BlockPos pos) {
        if (failure != null) throw failure;
        return blackMarket.test(player, pos);
    }

    public static CompoundTag federationTarget(MinecraftServer server) {
        if (failure != null) throw failure;
        return target.m_6426_();
    }

    /** Records the request; true when a zed with that Number is listed and alive. */
    public static boolean containZed(MinecraftServer server, int number) {
        if (failure != null) throw failure;
        CONTAINED.add(number);
        return ZEDS.stream().anyMatch(zed -> zed.m_128451_("Number") == number && zed.m_128471_("Alive"));
    }
}
