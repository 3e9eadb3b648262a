/*
 * Answers whether a player is engaged, combining the contract service's own reason with reasons
 * from providers other mods register. Providers are asked in registration order, and the first
 * non-empty reason wins.
 */
package com.welvatra.kaoshunter.api;

import com.welvatra.kaoshunter.board.ContractService;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * One engagement check: the hunter's own board engagement plus whatever other mods register
 * here.
 */
public final class Engagements {

    /**
     * Copy-on-write storage, so each loop walks a snapshot and is unaffected by providers added or
     * removed meanwhile. Duplicates are kept, and remove drops only the first equal entry.
     */
    private static final List<Function<ServerPlayer, Optional<Component>>> PROVIDERS =
            new CopyOnWriteArrayList<>();

    private Engagements() {}

    public static void register(Function<ServerPlayer, Optional<Component>> provider) {
        PROVIDERS.add(provider);
    }

    public static void unregister(Function<ServerPlayer, Optional<Component>> provider) {
        PROVIDERS.remove(provider);
    }

    /** The first external reason reported by a registered provider, or empty. */
    public static Optional<Component> externalEngagement(ServerPlayer player) {
        for (Function<ServerPlayer, Optional<Component>> provider : PROVIDERS) {
            Optional<Component> reason = provider.apply(player);
            // Short-circuits, so providers after the first non-empty answer are never called.
            if (reason.isPresent()) return reason;
        }
        return Optional.empty();
    }

    /** The hunter's own engagement. */
    public static Optional<Component> hunterEngagement(ServerPlayer player) {
        return ContractService.engagement(player);
    }

    public static boolean isEngaged(ServerPlayer player) {
        // The hunter's own check runs first; when it reports a reason, external providers are not
        // consulted at all.
        return hunterEngagement(player).isPresent() || externalEngagement(player).isPresent();
    }
}
