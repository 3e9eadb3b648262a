// Stand-in for fok_augment_protocol's FlightLocks: plain, predicates that ground (lock jetpack flight for) matching players.
package com.welvatra.augmentprotocol.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

public final class FlightLocks {
    private static final List<Predicate<Player>> LOCKS = new CopyOnWriteArrayList<>();

    private FlightLocks() {}

    public static void register(Predicate<Player> lock) {
        LOCKS.add(lock);
    }

    public static void unregister(Predicate<Player> lock) {
        LOCKS.remove(lock);
    }

    public static boolean isLocked(Player player) {
        return LOCKS.stream().anyMatch(lock -> lock.test(player));
    }
}
