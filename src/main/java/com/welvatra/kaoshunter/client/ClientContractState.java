/*
 * Keeps one banner packet in static fields: show stores it, stamps the start time and plays the
 * contract sound, and current hands it out until its duration has passed.
 */
package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.network.ContractTakenPacket;
import com.welvatra.kaoshunter.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/**
 * The contract-accepted banner's client state — the same shape as
 * {@link ClientVictoryState}: set by the packet, shown for the packet's
 * duration, animated by elapsed time.
 */
public final class ClientContractState {

    @Nullable
    private static ContractTakenPacket current;
    private static long startedAt;

    private ClientContractState() {
    }

    public static void show(ContractTakenPacket packet) {
        // A duration of zero or less is ignored with no sound, and any banner already showing
        // stays.
        if (packet.durationMillis() <= 0) {
            return;
        }
        current = packet;
        startedAt = Util.m_137550_();
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.CONTRACT_TAKEN.get(), 1f, 1f));
    }

    @Nullable
    public static ContractTakenPacket current() {
        // The packet is only dropped when read, e.g. with a 3000 ms duration, the first read at
        // 3000 ms or later returns null.
        if (current != null && elapsedMillis() >= current.durationMillis()) {
            current = null;
        }
        return current;
    }

    public static long elapsedMillis() {
        return Util.m_137550_() - startedAt;
    }

    public static void clear() {
        current = null;
    }
}
