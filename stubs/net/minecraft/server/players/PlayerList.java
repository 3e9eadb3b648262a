// Stand-in for Minecraft's PlayerList: plain, only what the mod calls, plus addPlayer/removePlayer for the host.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayer(uuid): an online player, or null. */
    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(uuid)) return player;
        return null;
    }

    /** getPlayers(): the online players. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /**
     * Engine: a player logs in: gets a connection, joins the list and its level (EntityJoinLevelEvent), its
     * profile is cached, then PlayerLoggedInEvent is posted. Fake players must not come here.
     */
    public void addPlayer(ServerPlayer player) {
        if (player.f_8906_ == null) player.f_8906_ = new ServerGamePacketListenerImpl();
        players.add(player);
        player.m_284548_().m_7967_(player);
        server.m_129927_().add(player.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Engine: a player logs out: PlayerLoggedOutEvent, then it leaves its level and the list. */
    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removeEntity(player);
        players.remove(player);
        player.f_8906_ = null;
    }
}
