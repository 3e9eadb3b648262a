// Stand-in for Minecraft's GameProfileCache: plain, only what the mod calls (profiles of players seen on this server).
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new HashMap<>();

    /** get(uuid): the cached profile. */
    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** Engine: remember a profile (done when a player logs in). */
    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
    }
}
