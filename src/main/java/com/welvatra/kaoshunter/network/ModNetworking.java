/*
 * Owns the hunter mod's single network channel, registers its six packet types, and sends
 * server-to-client packets only to real players who have a connection. The board path builds a
 * fresh view for each player from the saved board, that player's capability contract and the
 * containment roster from Carrion compat, so broadcastBoard sends each online player a different
 * packet. Packet ids come from the order of registration.
 */
package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.compat.CarrionCompat;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The hunter's network channel. */
public final class ModNetworking {

    /**
     * Both accept predicates require the peer to report exactly this string, so client and server
     * connect only when they share this version.
     */
    private static final String PROTOCOL_VERSION = "6";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fok_kaos_hunter", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Goes up by one for each registered message, so ids follow the order of the calls in
     * register: BoardSyncPacket gets 0 and RecordSyncPacket gets 5. A second call to register
     * would continue from 6.
     */
    private static int packetId = 0;

    private ModNetworking() {
    }

    public static void register() {
        CHANNEL.messageBuilder(BoardSyncPacket.class, packetId++)
                .encoder(BoardSyncPacket::encode).decoder(BoardSyncPacket::decode)
                .consumerMainThread(BoardSyncPacket::handle).add();
        CHANNEL.messageBuilder(ContractActionPacket.class, packetId++)
                .encoder(ContractActionPacket::encode).decoder(ContractActionPacket::decode)
                .consumerMainThread(ContractActionPacket::handle).add();
        CHANNEL.messageBuilder(BountyClearedPacket.class, packetId++)
                .encoder(BountyClearedPacket::encode).decoder(BountyClearedPacket::decode)
                .consumerMainThread(BountyClearedPacket::handle).add();
        CHANNEL.messageBuilder(ContractTakenPacket.class, packetId++)
                .encoder(ContractTakenPacket::encode).decoder(ContractTakenPacket::decode)
                .consumerMainThread(ContractTakenPacket::handle).add();
        CHANNEL.messageBuilder(ContractStatusPacket.class, packetId++)
                .encoder(ContractStatusPacket::encode).decoder(ContractStatusPacket::decode)
                .consumerMainThread(ContractStatusPacket::handle).add();
        CHANNEL.messageBuilder(RecordSyncPacket.class, packetId++)
                .encoder(RecordSyncPacket::encode).decoder(RecordSyncPacket::decode)
                .consumerMainThread(RecordSyncPacket::handle).add();
    }

    /** Sends the hunter ledger to one player. */
    public static void sendRecords(ServerPlayer player, RecordSyncPacket packet) {
        // Fake players have no client and players with a null f_8906_ cannot be sent to, so both
        // are skipped; every send method here applies the same check.
        if (!(player instanceof FakePlayer) && player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /** Sends the status-HUD line to one player. */
    public static void sendStatus(ServerPlayer player, ContractStatusPacket packet) {
        if (!(player instanceof FakePlayer) && player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /** Sends a one-shot contract notice (take-time briefing) to one player. */
    public static void sendTaken(ServerPlayer player, ContractTakenPacket packet) {
        if (!(player instanceof FakePlayer) && player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /** Sends the payday breakdown to one player. */
    public static void sendVictory(ServerPlayer player, BountyClearedPacket packet) {
        if (!(player instanceof FakePlayer) && player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /** Re-broadcasts the board to every online (real) player. */
    public static void broadcastBoard(MinecraftServer server) {
        // Each player goes through syncBoard, which filters out fake or unconnected players and
        // builds that player's own view.
        server.m_6846_().m_11314_().forEach(ModNetworking::syncBoard);
    }

    /** Sends one player their board view. */
    public static void syncBoard(ServerPlayer player) {
        if (!(player instanceof FakePlayer) && player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), build(player));
        }
    }

    public static BoardSyncPacket build(ServerPlayer player) {
        BoardSavedData board = ContractService.board(player.f_8924_);
        List<CardView> cards = new ArrayList<>();
        // One entry per tier and slot, in enum order and then slot order, so the client always
        // gets tiers times SLOTS_PER_TIER cards.
        for (MarkTier tier : MarkTier.values()) {
            for (int slot = 0; slot < BoardSavedData.SLOTS_PER_TIER; slot++) {
                BoardCard card = board.card(tier, slot);
                if (card == null) {
                    // An empty slot goes out as an OPEN card with no mark, no holders, zero reward
                    // and not held.
                    cards.add(new CardView(tier.ordinal(), slot, "", CardStatus.OPEN.name(),
                            List.of(), 0L, false));
                    continue;
                }
                // A payback card with a target shows only that target; otherwise the holders.
                List<UUID> shown = (card.status() == CardStatus.PAYBACK && card.paybackTarget() != null)
                        ? List.of(card.paybackTarget()) : List.copyOf(card.holders());
                List<String> holders = new ArrayList<>();
                for (UUID holder : shown) {
                    // Names come first from the online player list, then from the server's profile
                    // cache; when the cache is null or has no entry, the name is "?".
                    ServerPlayer online = player.f_8924_.m_6846_().m_11259_(holder);
                    holders.add(online != null ? online.m_36316_().getName()
                            : player.f_8924_.m_129927_() == null ? "?"
                            : player.f_8924_.m_129927_().m_11002_(holder)
                                    .map(profile -> profile.getName()).orElse("?"));
                }
                // The reward depends only on the tier, so every slot of a tier shows the same
                // amount. youHold checks the shown list, so on a targeted payback card only the
                // target sees the card as theirs.
                cards.add(new CardView(tier.ordinal(), slot, card.markId(), card.status().name(),
                        holders, ContractService.reward(tier), shown.contains(player.m_20148_())));
            }
        }
        // Without the hunter capability, the contract id is the empty string.
        String contract = HunterCapabilities.get(player).map(HunterPlayerData::contract).orElse("");
        return new BoardSyncPacket(cards, contract, containment(player.f_8924_));
    }

    /**
     * The containment roster every player sees, each entry carrying Carrion's bounty credits;
     * empty when there are no zeds.
     */
    public static List<ContainmentView> containment(MinecraftServer server) {
        List<CompoundTag> zeds = CarrionCompat.zeds(server);
        if (zeds.isEmpty()) {
            return List.of();
        }
        // Read once and copied into every entry, so all entries show the same amount.
        long reward = CarrionCompat.bountyCredits();
        List<ContainmentView> views = new ArrayList<>(zeds.size());
        for (CompoundTag zed : zeds) {
            // Each tag's Number, Body, X, Y, Z, Alive, Loaded, Health and MaxHealth fill one view;
            // a missing key reads as the type's default, such as 0 or false.
            views.add(new ContainmentView(zed.m_128451_("Number"), zed.m_128461_("Body"),
                    zed.m_128451_("X"), zed.m_128451_("Y"), zed.m_128451_("Z"), zed.m_128471_("Alive"),
                    zed.m_128471_("Loaded"), zed.m_128457_("Health"), zed.m_128457_("MaxHealth"), reward));
        }
        return views;
    }
}
