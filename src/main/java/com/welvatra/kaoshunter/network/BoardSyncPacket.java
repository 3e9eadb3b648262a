/*
 * Carries one player's board snapshot from server to client: that player's card views, their
 * contract id and the shared containment roster. Encode and decode use the same field order. The
 * handler passes the decoded lists to ClientBoardState on the main thread.
 */
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.client.ClientBoardState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C: a full snapshot of one player's view of the board. */
public record BoardSyncPacket(List<CardView> cards, String contract, List<ContainmentView> containment) {

    /** For callers without a containment view; an empty containment list. */
    public BoardSyncPacket(List<CardView> cards, String contract) {
        this(cards, contract, List.of());
    }

    public static void encode(BoardSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_236828_(packet.cards(), (buf, card) -> card.write(buf));
        buffer.m_130070_(packet.contract());
        buffer.m_236828_(packet.containment(), (buf, zed) -> zed.write(buf));
    }

    public static BoardSyncPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates the arguments left to right, so this reads cards, then contract, then
        // containment, matching the order encode writes them.
        return new BoardSyncPacket(buffer.m_236838_(ArrayList::new, CardView::read), buffer.m_130277_(),
                buffer.m_236838_(ArrayList::new, ContainmentView::read));
    }

    public static void handle(BoardSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs the update only on the client, so a dedicated server never loads
        // ClientBoardState.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientBoardState.update(packet.cards(), packet.contract(), packet.containment())));
        context.setPacketHandled(true);
    }
}
