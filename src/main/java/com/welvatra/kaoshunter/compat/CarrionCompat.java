/*
 * Reads Outbreak Protocol's CarrionApi through reflection, so this mod runs whether or not that
 * mod is installed. Each public entry first calls targetsMethod, which looks up every Method
 * handle once and keeps them in static fields. The entry then invokes its own handle as a static
 * call, or returns an empty list, an empty tag, false or 0. A call that throws sets that one
 * handle to null, so later calls go straight to the fallback. isAvailable depends only on the
 * containment-targets handle.
 */
package com.welvatra.kaoshunter.compat;

import com.welvatra.kaoshunter.KaosHunterMod;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Soft read of Outbreak Protocol's {@code CarrionApi}. Every call falls back to an empty answer
 * when the mod or the method is absent, and a method that fails once is not called again.
 */
public final class CarrionCompat {
    private static final String CARRION_API = "com.welvatra.outbreakprotocol.api.CarrionApi";

    /**
     * Set before the lookup runs, so a missing class or method is not searched for again on later
     * calls.
     */
    private static boolean resolved;
    @Nullable private static Method containmentTargets;
    @Nullable private static Method bountyCredits;
    @Nullable private static Method openBlackMarket;
    @Nullable private static Method federationTarget;
    @Nullable private static Method containZed;

    private CarrionCompat() {}

    public static boolean isAvailable() {
        return targetsMethod() != null;
    }

    /** The Overlord's containment bounties; empty when the mod or API is absent. */
    public static List<CompoundTag> zeds(MinecraftServer server) {
        Method method = targetsMethod();
        if (method == null) return List.of();
        try {
            // The cast is unchecked, so the list's elements are not checked to be tags here.
            return (List<CompoundTag>) method.invoke(null, server);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            KaosHunterMod.LOGGER.warn("CarrionApi.containmentTargets failed; Containment bounties are off from now on", exception);
            // Clearing this handle also makes isAvailable return false from now on.
            containmentTargets = null;
            return List.of();
        }
    }

    /** Opens Outbreak Protocol's black market for the player; false when the API lacks it. */
    public static boolean openBlackMarket(ServerPlayer player, BlockPos pos) {
        // Called only so that the handles get looked up; its return value is not needed here.
        targetsMethod();
        if (openBlackMarket == null) return false;
        try {
            return (boolean) openBlackMarket.invoke(null, player, pos);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            KaosHunterMod.LOGGER.warn("CarrionApi.openBlackMarket failed; the Overlord gets the ordinary market from now on", exception);
            openBlackMarket = null;
            return false;
        }
    }

    /** The current Federation target, or an empty tag when unavailable. */
    public static CompoundTag federationTarget(MinecraftServer server) {
        targetsMethod();
        if (federationTarget == null) return new CompoundTag();
        try {
            return (CompoundTag) federationTarget.invoke(null, server);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            KaosHunterMod.LOGGER.warn("CarrionApi.federationTarget failed; Federation operations are off from now on", exception);
            federationTarget = null;
            return new CompoundTag();
        }
    }

    /** Asks CarrionApi to contain the given zed; false when unavailable or on failure. */
    public static boolean containZed(MinecraftServer server, int number) {
        targetsMethod();
        if (containZed == null) return false;
        try {
            // A null or non-Boolean result makes the unboxing cast throw, which is caught below
            // like an invoke failure.
            return (boolean) containZed.invoke(null, server, number);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            KaosHunterMod.LOGGER.warn("CarrionApi.containZed failed", exception);
            containZed = null;
            return false;
        }
    }

    /** Bounty credits reported by CarrionApi; 0 when unavailable. */
    public static long bountyCredits() {
        targetsMethod();
        if (bountyCredits == null) return 0;
        try {
            // The cast unboxes a Long; any other result or null throws, and the handle is cleared
            // without logging.
            return (long) bountyCredits.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            bountyCredits = null;
            return 0;
        }
    }

    @Nullable
    private static Method targetsMethod() {
        if (!resolved) {
            resolved = true;
            // Checking the mod list first means Class.forName never runs when the mod is absent.
            if (ModList.get().isLoaded("fok_outbreak_protocol")) {
                try {
                    Class<?> api = Class.forName(CARRION_API);
                    // containmentTargets and bountyCredits must both exist, or the outer catch
                    // logs at debug level; if only bountyCredits is missing, containmentTargets
                    // keeps the handle it already got.
                    containmentTargets = api.getMethod("containmentTargets", MinecraftServer.class);
                    bountyCredits = api.getMethod("bountyCredits");
                    // openBlackMarket is optional on its own: without it, the other handles still
                    // resolve.
                    try {
                        openBlackMarket = api.getMethod("openBlackMarket", ServerPlayer.class, BlockPos.class);
                    } catch (NoSuchMethodException older) {
                        openBlackMarket = null;
                    }
                    // These two share one try, so if containZed is missing, federationTarget is
                    // cleared too; the two are available together or not at all.
                    try {
                        federationTarget = api.getMethod("federationTarget", MinecraftServer.class);
                        containZed = api.getMethod("containZed", MinecraftServer.class, int.class);
                    } catch (NoSuchMethodException older) {
                        federationTarget = null;
                        containZed = null;
                    }
                } catch (ReflectiveOperationException exception) {
                    KaosHunterMod.LOGGER.debug("Outbreak Protocol is loaded without CarrionApi; no Containment bounties", exception);
                }
            }
        }
        return containmentTargets;
    }
}
