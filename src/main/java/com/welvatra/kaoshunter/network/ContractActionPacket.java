package com.welvatra.kaoshunter.network;

import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: an action at the board terminal. {@code TAKE} takes the card at {@code tier}/{@code slot};
 * {@code CANCEL} drops the current contract; {@code BROKER} opens the Credits broker; {@code TAB}
 * opens another board tab through the {@link BoardTabs} registry ({@code tier} carries the tab's index).
 */
public record ContractActionPacket(Action action, int tier, int slot) {

    /**
     * Sent by ordinal, so reordering or inserting constants changes what older clients' values
     * mean.
     */
    public enum Action { TAKE, CANCEL, BROKER, TAB }

    /** The broker catalog the terminal's BROKER action opens. */
    public static final ResourceLocation BROKER_CATALOG =
            new ResourceLocation("fok_kaos_hunter", "bounty_broker");

    public static void encode(ContractActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action());
        buffer.m_130130_(packet.tier());
        buffer.m_130130_(packet.slot());
    }

    public static ContractActionPacket decode(FriendlyByteBuf buffer) {
        // A tier or slot from the client is untrusted and may be out of range; handle checks tier
        // before indexing.
        return new ContractActionPacket(buffer.m_130066_(Action.class), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ContractActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Acts only for a sender whose open container is a board menu still valid for them, so
            // a client cannot trigger actions away from a terminal.
            if (player == null || !(player.f_36096_ instanceof BoardMenu menu) || !menu.m_6875_(player)) {
                return;
            }
            switch (packet.action()) {
                case TAKE -> {
                    // Guards MarkTier.values() against an index outside the tiers, which would
                    // otherwise throw.
                    if (packet.tier() < 0 || packet.tier() >= MarkTier.values().length) {
                        return;
                    }
                    ContractService.TakeResult result = ContractService.take(
                            player, MarkTier.values()[packet.tier()], packet.slot());
                    if (result == ContractService.TakeResult.OK) {
                        // Closes the board once a take succeeds; a failure leaves it open and
                        // shows the reason in red on the action bar.
                        player.m_6915_();
                    } else {
                        player.m_5661_(result.message().m_6881_().m_130940_(ChatFormatting.RED), true);
                    }
                }
                case CANCEL -> {
                    // The cancelled notice appears only when there was a contract to drop.
                    if (ContractService.cancel(player)) {
                        player.m_5661_(Component.m_237115_("board.fok_kaos_hunter.cancelled")
                                .m_130940_(ChatFormatting.GRAY), true);
                    }
                }
                // The shared Credits broker on this terminal's catalog, with the board as the way back.
                case BROKER -> BrokerService.open(player, BROKER_CATALOG, menu.pos(),
                        Component.m_237115_("broker.fok_credits.title"), ContractService.BOARD_RETURN);
                // Here tier carries a tab index; an unknown index does nothing.
                case TAB -> BoardTabs.byIndex(packet.tier()).ifPresent(tab -> tab.opener().accept(player, menu.pos()));
            }
        });
        context.setPacketHandled(true);
    }
}
