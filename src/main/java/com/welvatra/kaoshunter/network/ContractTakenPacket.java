/*
 * Sends a one-time briefing when a contract is taken: mark id and name, tier, a weapon number, the
 * reward, a count of starter beacons and a duration in milliseconds. The client hands the record
 * to ClientContractState on its main thread.
 */
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.client.ClientContractState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: a one-shot notice when a contract is taken — the take-time briefing. */
public record ContractTakenPacket(String markId, String displayName, int tier, int weapon,
                                  long reward, int starterBeacons, int durationMillis) {

    public static void encode(ContractTakenPacket packet, FriendlyByteBuf buffer) {
        // Wire order is two strings, two ints, a long, then two ints; decode below must read the
        // same sequence, or the fields shift.
        buffer.m_130070_(packet.markId());
        buffer.m_130070_(packet.displayName());
        buffer.m_130130_(packet.tier());
        buffer.m_130130_(packet.weapon());
        buffer.m_130103_(packet.reward());
        buffer.m_130130_(packet.starterBeacons());
        buffer.m_130130_(packet.durationMillis());
    }

    public static ContractTakenPacket decode(FriendlyByteBuf buffer) {
        return new ContractTakenPacket(buffer.m_130277_(), buffer.m_130277_(),
                buffer.m_130242_(), buffer.m_130242_(), buffer.m_130258_(),
                buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ContractTakenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Only the client runs the show call, which keeps the client-only class off a dedicated
        // server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientContractState.show(packet)));
        context.setPacketHandled(true);
    }
}
