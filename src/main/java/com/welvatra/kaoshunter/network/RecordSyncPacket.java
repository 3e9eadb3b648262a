/*
 * Sends combat records from server to client: encode writes the entry count, then each id with its
 * wins and losses; decode reads them back in that order; handle hands the rebuilt map to the
 * client record state.
 */
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.client.ClientRecordState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: combat records keyed by mark id, handed to the client record state. */
public record RecordSyncPacket(Map<String, CombatRecord> records) {

    /**
     * Decode reads fields in exactly this order, so changes here must be mirrored there.
     */
    public static void encode(RecordSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.records().size());
        packet.records().forEach((markId, record) -> {
            buffer.m_130070_(markId);
            buffer.m_130130_(record.wins());
            buffer.m_130130_(record.losses());
        });
    }

    public static RecordSyncPacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // LinkedHashMap keeps entries in wire order.
        Map<String, CombatRecord> records = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String markId = buffer.m_130277_();
            // Arguments evaluate left to right, so the first value read becomes wins, matching
            // encode.
            records.put(markId, new CombatRecord(buffer.m_130242_(), buffer.m_130242_()));
        }
        return new RecordSyncPacket(records);
    }

    public static void handle(RecordSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued onto the game thread; DistExecutor runs it only on the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientRecordState.update(packet.records())));
        context.setPacketHandled(true);
    }
}
