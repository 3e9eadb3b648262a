/*
 * Carries a player's one-line contract HUD status to the client, where ClientContractStatus
 * receives it on the main thread. empty() builds the no-contract value, and isEmpty recognises it
 * by markId alone, ignoring every other field.
 */
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.client.ClientContractStatus;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: the status-HUD line for the contract in force. An empty markId means no contract in force.
 */
public record ContractStatusPacket(String markId, boolean payback, String bearing, String band, float hp,
                                   long reward) {

    public static ContractStatusPacket empty() {
        // The empty markId is what marks "no contract"; hp -1 and reward 0 only fill the remaining
        // fields.
        return new ContractStatusPacket("", false, "", "", -1f, 0L);
    }

    public boolean isEmpty() {
        return markId.isEmpty();
    }

    public static void encode(ContractStatusPacket packet, FriendlyByteBuf buffer) {
        // Encode writes string, boolean, string, string, float, long, and decode reads them back
        // in that same order.
        buffer.m_130070_(packet.markId());
        buffer.writeBoolean(packet.payback());
        buffer.m_130070_(packet.bearing());
        buffer.m_130070_(packet.band());
        buffer.writeFloat(packet.hp());
        buffer.m_130103_(packet.reward());
    }

    public static ContractStatusPacket decode(FriendlyByteBuf buffer) {
        return new ContractStatusPacket(buffer.m_130277_(), buffer.readBoolean(), buffer.m_130277_(),
                buffer.m_130277_(), buffer.readFloat(), buffer.m_130258_());
    }

    public static void handle(ContractStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientContractStatus.update(packet)));
        context.setPacketHandled(true);
    }
}
