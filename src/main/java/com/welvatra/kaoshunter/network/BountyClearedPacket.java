/*
 * Sends the breakdown of a cleared bounty to one client: mark id and name, tier, base pay,
 * first-clear and tier-clear bonuses, the amount paid, the resulting balance and a duration in
 * milliseconds. The handler passes the whole record to ClientVictoryState on the client's main
 * thread.
 */
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.client.ClientVictoryState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: the details of the payday that just hit, for the victory screen. */
public record BountyClearedPacket(String markId, String displayName, int tier, long base,
                                  long firstClearBonus, long tierClearBonus, long paid, long balance,
                                  int durationMillis) {

    public static void encode(BountyClearedPacket packet, FriendlyByteBuf buffer) {
        // Wire order is two strings, one int, five longs, then one int; decode must read that
        // exact sequence.
        buffer.m_130070_(packet.markId());
        buffer.m_130070_(packet.displayName());
        buffer.m_130130_(packet.tier());
        buffer.m_130103_(packet.base());
        buffer.m_130103_(packet.firstClearBonus());
        buffer.m_130103_(packet.tierClearBonus());
        buffer.m_130103_(packet.paid());
        buffer.m_130103_(packet.balance());
        buffer.m_130130_(packet.durationMillis());
    }

    public static BountyClearedPacket decode(FriendlyByteBuf buffer) {
        // The five long reads fill base, firstClearBonus, tierClearBonus, paid and balance in that
        // order, so a change to the write order would shift these values with no error.
        return new BountyClearedPacket(buffer.m_130277_(), buffer.m_130277_(), buffer.m_130242_(),
                buffer.m_130258_(), buffer.m_130258_(), buffer.m_130258_(), buffer.m_130258_(),
                buffer.m_130258_(), buffer.m_130242_());
    }

    public static void handle(BountyClearedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientVictoryState.show(packet)));
        context.setPacketHandled(true);
    }
}
