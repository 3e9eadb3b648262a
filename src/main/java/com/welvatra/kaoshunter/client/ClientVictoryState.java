package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.network.BountyClearedPacket;
import com.welvatra.kaoshunter.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/**
 * The victory banner's client state: what to show and since when. The
 * overlay only reads it; the packet only writes it. Clears itself once the
 * packet's duration has passed.
 */
public final class ClientVictoryState {

    @Nullable
    private static BountyClearedPacket current;
    private static long startedAt;

    private ClientVictoryState() {
    }

    public static void show(BountyClearedPacket packet) {
        // A zero or negative duration shows nothing, which also keeps the division in progress()
        // away from zero.
        if (packet.durationMillis() <= 0) {
            return;
        }
        current = packet;
        startedAt = Util.m_137550_();
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.VICTORY.get(), 1f, 1f));
    }

    @Nullable
    public static BountyClearedPacket current() {
        // Expiry happens lazily on read, so calling current() is what ends the banner.
        if (current != null && elapsedMillis() >= current.durationMillis()) {
            current = null;
        }
        return current;
    }

    public static long elapsedMillis() {
        // Meaningful only while a banner is showing; before any show it counts from zero.
        return Util.m_137550_() - startedAt;
    }

    /** 0..1 across the card's life; negative when nothing is showing. */
    public static float progress() {
        BountyClearedPacket packet = current();
        return packet == null ? -1f
                : Math.min(1f, elapsedMillis() / (float) packet.durationMillis());
    }

    public static void clear() {
        current = null;
    }
}
