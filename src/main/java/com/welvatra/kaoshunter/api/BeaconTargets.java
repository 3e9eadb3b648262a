package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.board.ContractService;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Extension point: other mods can contribute their own beacon targets through this registry.
 */
public final class BeaconTargets {

    /**
     * Copy-on-write lets resolve iterate while other threads register or unregister without a
     * ConcurrentModificationException.
     */
    private static final List<Function<ServerPlayer, Optional<Vec3>>> PROVIDERS =
            new CopyOnWriteArrayList<>();

    private BeaconTargets() {}

    /** Registers a target provider; it should return empty when there is nothing to show. */
    public static void register(Function<ServerPlayer, Optional<Vec3>> provider) {
        PROVIDERS.add(provider);
    }

    public static void unregister(Function<ServerPlayer, Optional<Vec3>> provider) {
        // Removal matches by equals, so callers must pass the same function instance they
        // registered; a fresh lambda will not match.
        PROVIDERS.remove(provider);
    }

    /**
     * Resolves the player's beacon target. The contract target comes first; external
     * {@link #register} providers are consulted after it, in registration order.
     */
    public static Optional<Vec3> resolve(ServerPlayer player) {
        // The player's own contract always wins; providers are never asked while a contract target
        // exists.
        Optional<Vec3> contractTarget = ContractService.beaconTarget(player);
        if (contractTarget.isPresent()) return contractTarget;
        for (Function<ServerPlayer, Optional<Vec3>> provider : PROVIDERS) {
            Optional<Vec3> target = provider.apply(player);
            // The first provider with a present target ends the search, so later providers never
            // run.
            if (target.isPresent()) return target;
        }
        return Optional.empty();
    }
}
