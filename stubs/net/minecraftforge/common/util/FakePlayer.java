// Stand-in for Forge's FakePlayer: plain, only what the mod calls.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/** A server player with no client: never in the player list or the level, ignores messages and damage, never ticks. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        // Sets no connection, unlike Forge, which gives one that drops every packet.
        super(level.m_7654_(), level, name);
    }

    /** sendSystemMessage: ignored. */
    @Override
    public void m_213846_(Component message) {
    }

    /** displayClientMessage: ignored. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    /** tick: fake players do not tick. */
    @Override
    public void m_8119_() {
    }
}
