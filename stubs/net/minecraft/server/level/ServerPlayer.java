// Stand-in for Minecraft's ServerPlayer: plain, only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;

/**
 * A player on the server. Chat and action-bar messages are recorded in {@link #messages} (the host console
 * prints and clears them). The connection is set only for a player whose client is attached (the console player).
 */
public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection: null for unconnected and fake players */
    @Nullable
    public ServerGamePacketListenerImpl f_8906_;
    /** Engine: every message sent to this player, as text; action-bar lines start with "[action bar] ". */
    public final List<String> messages = new ArrayList<>();
    /** Engine: command permission level (4 = operator). */
    public int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0.0F, profile);
        this.f_8924_ = server;
    }

    /** sendSystemMessage: a chat line. */
    public void m_213846_(Component message) {
        messages.add(message.getString());
    }

    /** displayClientMessage: a chat line, or an action-bar line. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "") + message.getString());
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) f_19853_;
    }

    /** closeContainer: the open menu is told and dropped; this player's client closes its container screen. */
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.removed(this);
        f_36096_ = null;
        if (this == standin.Side.clientPlayer && net.minecraft.client.Minecraft.m_91087_().f_91080_
                instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) {
            net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
        }
    }

    /** tick: after the player tick, an open menu that is no longer valid for this player (m_6875_) is closed. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
    }

    /** createCommandSourceStack: this player at its position and rotation, with its permission level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), new Vec2(m_146909_(), m_146908_()), m_284548_(),
                permissionLevel, f_8924_);
    }

    /** Engine: set the game mode and the abilities that go with it. */
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        // Minecraft's game types also set may-fly, flying and may-build; only these two change
        // here.
        Abilities a = m_150110_();
        a.f_35937_ = mode == GameType.CREATIVE;
        a.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** addAdditionalSaveData: also the game mode. */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft saves the game type as an int id; this stub writes and reads the enum name.
        tag.m_128359_("playerGameType", gameMode.name());
    }

    /** readAdditionalSaveData: also the game mode. */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) setGameMode(GameType.valueOf(tag.m_128461_("playerGameType")));
    }
}
