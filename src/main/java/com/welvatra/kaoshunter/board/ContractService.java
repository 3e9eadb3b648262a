package com.welvatra.kaoshunter.board;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.PayoutSource;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerReturns;
import com.welvatra.kaoshunter.KaosHunterMod;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.ghost.GhostTicker;
import com.welvatra.kaoshunter.ghost.Materialiser;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.network.BountyClearedPacket;
import com.welvatra.kaoshunter.network.ContainmentView;
import com.welvatra.kaoshunter.network.ContractStatusPacket;
import com.welvatra.kaoshunter.network.ContractTakenPacket;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.registry.ModItems;
import com.welvatra.kaoshunter.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * The board's contract flow: taking, cancelling and failing contracts,
 * Surveillance Sheet intel, keeping a live Mark's record current, and
 * settling a Mark's death — which clears every holder on the card and pays
 * the holders near the kill.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ContractService {

    /** Payout source contract rewards are credited under. */
    public static final PayoutSource CONTRACT = PayoutSource.register(
            new ResourceLocation("fok_kaos_hunter", "contract"),
            Component.m_237115_("payout.fok_kaos_hunter.contract"));

    // All four reputation tracks are registered here.
    public static final ResourceLocation CONTRACTS_CLEARED = track("contracts_cleared");
    public static final ResourceLocation NORMAL_CLEARED = track("normal_cleared");
    public static final ResourceLocation ELITE_CLEARED = track("elite_cleared");
    public static final ResourceLocation LEGENDARY_CLEARED = track("legendary_cleared");

    private static ResourceLocation track(String path) {
        return ReputationApi.registerTrack(
                new ResourceLocation("fok_kaos_hunter", path), Component.m_237115_("track.fok_kaos_hunter." + path));
    }

    /** The Intel Cell's grid size, in blocks. */
    public static final int INTEL_CELL = 256;

    /** Maximum distance from the Mark at which a holder is paid for its death. */
    public static final double PAYOUT_RANGE = 64;

    /** Delay before a Mark that died without credit comes back. */
    private static final long NO_CREDIT_RESPAWN_TICKS = 20 * 300;

    /** How often the board pushes refreshed facts onto Poster ItemStacks. */
    private static final int POSTER_REFRESH_TICKS = 100;

    /** How long a Mark must go unwatched before it stops existing. */
    private static final int DEMATERIALISE_SECONDS = 60;

    /** Looks up an online player by UUID; replaceable. */
    public static BiFunction<MinecraftServer, UUID, ServerPlayer> playerResolver =
            (server, uuid) -> server.m_6846_().m_11259_(uuid);

    private ContractService() {}

    /** Broker return id that reopens the bounty board. */
    public static final ResourceLocation BOARD_RETURN =
            new ResourceLocation("fok_kaos_hunter", "bounty_board");

    public static void bootstrap() {
        BrokerReturns.register(BOARD_RETURN, BoardTabs::openBoard);
        KaosHunterMod.LOGGER.debug("Kaos Hunter payout source {} and {} reputation tracks registered",
                CONTRACT.id(), 4);
    }

    /** Why the board refused a take; {@link #message} explains it in words. */
    public enum TakeResult {
        OK,
        ALREADY_CONTRACTED,
        IN_PAYBACK,
        PAYBACK_CARD,
        NO_CARD,
        CLEARED,
        ALREADY_HOLDER,
        /** Another mod holds the player. */
        ENGAGED;

        public Component message() {
            return Component.m_237115_(
                    "board.fok_kaos_hunter.take." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Whether this mod holds the player, phrased for another mod's
     * disclosure. Read-only, no message shown.
     */
    public static Optional<Component> engagement(ServerPlayer player) {
        HunterPlayerData data = HunterCapabilities.get(player).orElse(null);
        if (data != null && data.hasContract()) {
            return Optional.of(
                    Component.m_237115_("engagement.fok_kaos_hunter.contract"));
        }
        if (board(player.f_8924_).paybackFor(player.m_20148_()).isPresent()) {
            return Optional.of(
                    Component.m_237115_("engagement.fok_kaos_hunter.payback"));
        }
        return Optional.empty();
    }

    /**
     * Takes the card in the given tier and slot for the player. The first
     * holder on a card places its Mark.
     */
    public static TakeResult take(ServerPlayer player, MarkTier tier, int slot) {
        HunterPlayerData data = HunterCapabilities.get(player).orElse(null);
        if (data == null) {
            return TakeResult.NO_CARD;
        }
        if (data.hasContract()) {
            return TakeResult.ALREADY_CONTRACTED;
        }
        BoardSavedData board = board(player.f_8924_);
        if (board.paybackFor(player.m_20148_()).isPresent()) {
            return TakeResult.IN_PAYBACK;
        }
        // Another mod holds them: refuse without touching the card.
        if (Engagements.externalEngagement(player).isPresent()) {
            return TakeResult.ENGAGED;
        }
        BoardCard card = board.card(tier, slot);
        if (card == null) {
            return TakeResult.NO_CARD;
        }
        if (card.status() == CardStatus.PAYBACK) {
            return TakeResult.PAYBACK_CARD;
        }
        if (card.status() == CardStatus.CLEARED) {
            return TakeResult.CLEARED;
        }
        if (card.holders().contains(player.m_20148_())) {
            return TakeResult.ALREADY_HOLDER;
        }

        // The first holder places the Mark and resets its record; later holders join the same Mark
        // and leave its position, health and entity untouched.
        boolean first = card.holders().isEmpty();
        card.holders().add(player.m_20148_());
        card.setStatus(CardStatus.ACTIVE);
        if (first) {
            card.setMarkPos(placeMark(player));
            card.setWaypoint(null);
            card.setHp(-1.0F);
            card.setEntity(null);
            card.setRespawnAt(0L);
            card.setLastGhostTick(player.f_8924_.m_129783_().m_46467_());
        }
        data.setContract(card.markId());
        // Clearing the intel marker here is what lets a Surveillance Sheet be used again on the
        // new contract, since useIntel compares it to the mark id.
        data.setIntelFor("");
        give(player, BountyPosterItem.create(card.markId()));
        int beacons = grantStarterBeacons(player, data);
        board.m_77762_();
        refreshPosters(player);
        ModNetworking.broadcastBoard(player.f_8924_);

        // Tell the client which mark was taken.
        MarkRoster.get(card.markId())
                .ifPresent(def -> ModNetworking.sendTaken(player, taken(def, beacons)));
        return TakeResult.OK;
    }

    /** The wire payload a player gets when they take a card, built from the definition. */
    public static ContractTakenPacket taken(MarkDefinition definition, int starterBeacons) {
        int durationMillis = (int) Math.round(HunterConfig.CONTRACT_BANNER_SECONDS.get() * 1000);
        return new ContractTakenPacket(
                definition.id(),
                definition.displayName(),
                definition.tier().ordinal(),
                definition.weapon().ordinal(),
                reward(definition.tier()),
                starterBeacons,
                durationMillis);
    }

    /**
     * Hands a player the configured number of Tracking Beacons, once per
     * player. Returns the amount granted so the take flow can report it.
     */
    private static int grantStarterBeacons(ServerPlayer player, HunterPlayerData data) {
        int amount = HunterConfig.STARTER_BEACONS.get();
        if (data.starterBeaconsGranted() || amount <= 0) {
            return 0;
        }
        data.setStarterBeaconsGranted(true);
        give(player, new ItemStack(ModItems.TRACKING_BEACON.get(), amount));
        player.m_5661_(Component
                .m_237110_("board.fok_kaos_hunter.starter_beacons", amount)
                .m_130940_(ChatFormatting.AQUA), false);
        return amount;
    }

    /**
     * Where a fired Beacon should point for this player, if they hold a
     * contract: their Mark's live position while it is in the world,
     * otherwise the card's recorded position. Empty when they have no
     * contract or are outside the Overworld.
     */
    public static Optional<Vec3> beaconTarget(ServerPlayer player) {
        BoardCard card = contractCard(player);
        ServerLevel overworld = player.f_8924_.m_129783_();
        if (card == null || card.markPos() == null || player.m_9236_() != overworld) {
            return Optional.empty();
        }
        // The entity UUID may point at nothing; fall back to the recorded position.
        if (card.entity() != null) {
            Entity found = overworld.m_8791_(card.entity());
            if (found != null) {
                return Optional.of(found.m_20182_());
            }
        }
        return Optional.of(Vec3.m_82539_(card.markPos()));
    }

    /** Why a Surveillance Sheet use did or did not reveal anything. */
    public enum IntelResult {
        OK,
        NO_CONTRACT,
        ALREADY_USED;

        public Component message() {
            return Component.m_237115_(
                    "item.fok_kaos_hunter.intel_report." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Trades the Surveillance Sheet for the player's Mark region: reveals the
     * 256 × 256 cell containing the Mark and records it on the held Poster.
     * One use per contract.
     */
    public static IntelResult useIntel(ServerPlayer player) {
        HunterPlayerData data = HunterCapabilities.get(player).orElse(null);
        BoardCard card = contractCard(player);

        // Without a contract, the sheet points at the nearest containment zone.
        if (data != null && card == null && containmentIntel(player)) {
            return IntelResult.OK;
        }
        if (data == null || card == null || card.markPos() == null) {
            return IntelResult.NO_CONTRACT;
        }
        // One use per contract: the stored id equals the mark id only after a use on this same
        // contract.
        if (data.intelFor().equals(card.markId())) {
            return IntelResult.ALREADY_USED;
        }
        data.setIntelFor(card.markId());
        Vec3 at = beaconTarget(player)
                .orElse(Vec3.m_82539_(card.markPos()));
        // floorDiv rounds toward negative infinity, so negative coordinates land in the right
        // cell: x = -10 gives cell -256 to 0, not 0 to 256.
        int cellX = Math.floorDiv((int) Math.floor(at.f_82479_), INTEL_CELL) * INTEL_CELL;
        int cellZ = Math.floorDiv((int) Math.floor(at.f_82481_), INTEL_CELL) * INTEL_CELL;
        // The waypoint goes at the region's centre, not the Mark itself.
        int centreX = cellX + INTEL_CELL / 2;
        int centreZ = cellZ + INTEL_CELL / 2;
        String name = MarkRoster.get(card.markId())
                .map(MarkDefinition::displayName)
                .orElse(card.markId());
        player.m_213846_(Component.m_237110_(
                "item.fok_kaos_hunter.intel_report.region",
                name, cellX, cellZ, cellX + INTEL_CELL, cellZ + INTEL_CELL)
                .m_130940_(ChatFormatting.AQUA));
        // With a Xaero map installed, also send a waypoint chat line.
        if (ModList.get().isLoaded("xaerominimap")
                || ModList.get().isLoaded("xaeroworldmap")) {
            // Colons and double quotes are stripped because the waypoint line uses colons as field
            // separators.
            String safeName = ("Bounty " + name).replaceAll("[:\"]", "");
            player.m_213846_(Component.m_237113_(
                    "xaero-waypoint:" + safeName + ":B:" + centreX + ":64:" + centreZ
                    + ":12:false:0:Internal-overworld-waypoints"));
        }

        // Mark the region on the held Poster so the region read is persisted.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof BountyPosterItem
                    && BountyPosterItem.markId(stack).equals(card.markId())) {
                BountyPosterItem.setIntel(stack, cellX, cellZ, INTEL_CELL);
            }
        }
        return IntelResult.OK;
    }

    /**
     * Reports the region of the nearest live containment zone to the player.
     *
     * @return false when there is no live zone
     */
    private static boolean containmentIntel(ServerPlayer player) {
        ContainmentView nearest = null;
        double best = Double.MAX_VALUE;
        for (ContainmentView zed : ModNetworking.containment(player.f_8924_)) {
            // Zones that are no longer alive read nothing.
            if (!zed.alive()) {
                continue;
            }
            // Squared distance is enough to pick the nearest zone; the square root is never
            // needed.
            double dx = zed.x() - player.m_20185_();
            double dz = zed.z() - player.m_20189_();
            double d = dx * dx + dz * dz;
            if (d < best) {
                best = d;
                nearest = zed;
            }
        }
        if (nearest == null) {
            return false;
        }
        int cellX = Math.floorDiv(nearest.x(), INTEL_CELL) * INTEL_CELL;
        int cellZ = Math.floorDiv(nearest.z(), INTEL_CELL) * INTEL_CELL;
        String name = Component.m_237110_(
                "board.fok_kaos_hunter.containment.name", nearest.number()).getString();
        player.m_213846_(Component.m_237110_(
                "item.fok_kaos_hunter.intel_report.region",
                name, cellX, cellZ, cellX + INTEL_CELL, cellZ + INTEL_CELL)
                .m_130940_(ChatFormatting.AQUA));
        if (ModList.get().isLoaded("xaerominimap")
                || ModList.get().isLoaded("xaeroworldmap")) {
            String safeName = ("Containment " + name).replaceAll("[:\"]", "");
            player.m_213846_(Component.m_237113_(
                    "xaero-waypoint:" + safeName + ":Z:"
                    + (cellX + INTEL_CELL / 2) + ":64:" + (cellZ + INTEL_CELL / 2)
                    + ":12:false:0:Internal-overworld-waypoints"));
        }
        return true;
    }

    /**
     * Picks a random Overworld position between the configured distances from
     * the player, kept inside the world border, at sea level.
     */
    static BlockPos placeMark(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        double angle = player.m_217043_().m_188500_() * 2.0 * Math.PI;
        int min = HunterConfig.CONTRACT_START_DISTANCE_MIN.get();
        int max = HunterConfig.CONTRACT_START_DISTANCE_MAX.get();
        // Guard against a max configured below min.
        max = Math.max(min, max);
        double distance = Mth.m_14139_(player.m_217043_().m_188500_(), min, max);
        WorldBorder border = overworld.m_6857_();
        // The 16-block margin keeps the Mark inside the border on each side.
        double x = Mth.m_14008_(player.m_20185_() + Math.cos(angle) * distance,
                border.m_61955_() + 16, border.m_61957_() - 16);
        double z = Mth.m_14008_(player.m_20189_() + Math.sin(angle) * distance,
                border.m_61956_() + 16, border.m_61958_() - 16);
        // The Y is the Overworld's sea level, whatever the terrain at that spot.
        return BlockPos.m_274561_(x, overworld.m_5736_(), z);
    }

    /**
     * Drops the player's own contract. Other holders keep theirs, and a last
     * holder leaving an ACTIVE card starts Payback.
     */
    public static boolean cancel(ServerPlayer player) {
        HunterPlayerData data = HunterCapabilities.get(player).orElse(null);
        if (data == null || !data.hasContract()) {
            return false;
        }
        BoardSavedData board = board(player.f_8924_);
        board.find(data.contract()).ifPresent(card -> {
            card.holders().remove(player.m_20148_());
            // Only the last holder leaving an ACTIVE card starts Payback; earlier leavers just
            // drop off the holder list.
            if (card.holders().isEmpty() && card.status() == CardStatus.ACTIVE) {
                PaybackService.start(player, card, board);
            }
        });
        data.setContract("");
        board.m_77762_();
        refreshPosters(player);
        ModNetworking.broadcastBoard(player.f_8924_);
        return true;
    }

    /**
     * Fails the player's contract. When they were the last holder on an
     * ACTIVE card, the live Mark is removed and the card reset.
     *
     * @return whether the player actually had a contract to fail.
     */
    public static boolean fail(ServerPlayer player) {
        HunterPlayerData data = HunterCapabilities.get(player).orElse(null);
        if (data == null || !data.hasContract()) {
            return false;
        }
        BoardSavedData board = board(player.f_8924_);
        board.find(data.contract()).ifPresent(card -> {
            card.holders().remove(player.m_20148_());
            // The card is reset only when no holders remain, so a failed holder never takes the
            // Mark away from others.
            if (card.holders().isEmpty() && card.status() == CardStatus.ACTIVE) {
                // Last holder gone: remove the live Mark and reset the card.
                if (card.entity() != null) {
                    Entity live = player.f_8924_.m_129783_().m_8791_(card.entity());
                    if (live != null) {
                        live.m_146870_();
                    }
                }
                card.reset();
            }
        });
        data.setContract("");
        board.m_77762_();
        refreshPosters(player);
        ModNetworking.broadcastBoard(player.f_8924_);
        return true;
    }

    /** Fails a dead player's contract and tells them which mark was lost. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Capture the mark id BEFORE fail() clears it, so the message can
        // name which mark was lost.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The contract id is read before fail() runs, because fail() sets it to empty.
        String contract = HunterCapabilities.get(player)
                .map(HunterPlayerData::contract)
                .orElse("");
        // A dead player without a contract gets no message.
        if (!fail(player)) {
            return;
        }
        String name = MarkRoster.get(contract)
                .map(MarkDefinition::displayName)
                .orElse(contract);
        player.m_213846_(Component
                .m_237110_("board.fok_kaos_hunter.contract_failed", name)
                .m_130940_(ChatFormatting.RED));
    }

    /**
     * Called when a contract Mark dies. The kill counts when a player struck
     * last and is either a holder or has a holder near the Mark; then the
     * card is cleared for every holder and the nearby holders are paid.
     * Otherwise the Mark comes back later.
     */
    public static void onMarkDeath(ServerLevel level, MarkEntity mark) {
        MinecraftServer server = level.m_7654_();
        BoardSavedData board = board(server);
        Optional<BoardCard> found = board.find(mark.contract());
        // A Mark whose UUID no longer matches the card's entity belongs to an earlier placement
        // and must not settle the card.
        if (found.isEmpty() || !mark.m_20148_().equals(found.get().entity())) {
            return; // stale entity: its card has already been reset
        }
        BoardCard card = found.get();
        MarkDefinition definition = mark.definition().orElse(null);
        if (definition == null) {
            return;
        }

        List<ServerPlayer> online = new ArrayList<>();
        for (UUID holder : card.holders()) {
            ServerPlayer player = playerResolver.apply(server, holder);
            if (player != null) {
                online.add(player);
            }
        }
        // Only holders in the same level and within payout range are paid.
        List<ServerPlayer> nearby = online.stream()
                .filter(p -> p.m_9236_() == level
                        && p.m_20280_(mark) <= PAYOUT_RANGE * PAYOUT_RANGE)
                .toList();

        Player attacker = mark.lastPlayerAttacker();
        // A kill counts only when a player struck last; then it counts if that player holds the
        // card or any holder is near, even a non-holder attacker.
        boolean credit = attacker != null
                && (card.holders().contains(attacker.m_20148_()) || !nearby.isEmpty());

        if (!credit) {
            // No credited kill: remember where it fell and bring it back later.
            card.setEntity(null);
            card.setMarkPos(mark.m_20183_());
            card.setRespawnAt(level.m_46467_() + NO_CREDIT_RESPAWN_TICKS);
            board.m_77762_();
            online.forEach(p -> p.m_5661_(
                    Component.m_237110_(
                            "board.fok_kaos_hunter.no_credit", definition.displayName())
                            .m_130940_(ChatFormatting.GRAY), false));
            return;
        }

        // Snapshot who was on the card before we clear it.
        List<UUID> holders = List.copyOf(card.holders());
        boolean tierDone = board.clear(card, level.m_46467_(), level.m_213780_());
        // Clear the contract on every online holder, not only the paid ones.
        for (UUID holderId : holders) {
            ServerPlayer holder = playerResolver.apply(server, holderId);
            if (holder != null) {
                HunterCapabilities.get(holder)
                        .ifPresent(d -> d.setContract(""));
            }
        }

        long clearedAt = System.currentTimeMillis();
        // A day is 24000 ticks, so game time 50000 gives world day 2.
        long worldDay = level.m_46468_() / BoardSavedData.TICKS_PER_DAY;
        // Only nearby holders are paid and given a part roll; far holders lose the contract but
        // get only the too-far message.
        for (ServerPlayer player : nearby) {
            pay(player, definition, tierDone);
            rollPart(level, mark.m_20182_(), player, definition.tier());
            markPostersBeaten(player, definition, clearedAt, worldDay);
            if (player != attacker) {
                // The attacker's win is not recorded here.
                CombatRecords.recordWin(player, definition);
            }
        }
        // Online holders outside payout range are the ones not in the nearby list.
        online.stream().filter(p -> !nearby.contains(p)).forEach(p ->
                p.m_5661_(Component.m_237110_(
                        "board.fok_kaos_hunter.too_far", definition.displayName())
                        .m_130940_(ChatFormatting.GRAY), false));

        // Every online holder's Posters follow the cleared card.
        online.forEach(ContractService::refreshPosters);

        // Broadcast after the clear so clients see the card's new state.
        ModNetworking.broadcastBoard(server);
    }

    /**
     * Clears a card without a kill: removes its live Mark and pays every
     * online holder as if they had cleared it.
     *
     * @return the holders paid (empty if the card's mark is unknown)
     */
    public static List<ServerPlayer> forceComplete(MinecraftServer server, BoardCard card) {
        MarkDefinition definition = MarkRoster
                .get(card.markId()).orElse(null);
        if (definition == null) {
            return List.of();
        }
        ServerLevel level = server.m_129783_();

        // Remove the live Mark, if any.
        if (card.entity() != null) {
            Entity live = level.m_8791_(card.entity());
            if (live != null) {
                live.m_146870_();
            }
        }

        // The holders are copied before the clear, so the payment loop still sees everyone who was
        // on the card.
        List<UUID> holders = List.copyOf(card.holders());
        BoardSavedData board = board(server);
        boolean tierDone = board.clear(card, level.m_46467_(), level.m_213780_());

        long clearedAt = System.currentTimeMillis();
        long worldDay = level.m_46468_() / BoardSavedData.TICKS_PER_DAY;
        List<ServerPlayer> paid = new ArrayList<>();
        // Offline holders are not paid and keep their stored contract.
        for (UUID holderId : holders) {
            ServerPlayer holder = playerResolver.apply(server, holderId);
            if (holder == null) {
                continue;
            }
            HunterCapabilities.get(holder).ifPresent(d -> d.setContract(""));
            pay(holder, definition, tierDone);
            // The part is rolled at the holder's own position and level, since there may be no
            // Mark body.
            rollPart(holder.m_284548_(), holder.m_20182_(), holder, definition.tier());
            markPostersBeaten(holder, definition, clearedAt, worldDay);
            CombatRecords.recordWin(holder, definition);
            refreshPosters(holder);
            paid.add(holder);
        }
        ModNetworking.broadcastBoard(server);
        return paid;
    }

    /**
     * Marks every unbeaten Poster for this mark in the player's inventory as
     * beaten, with the clear time and world day. When they carried none, a
     * fresh beaten Poster is given instead.
     */
    static void markPostersBeaten(ServerPlayer player, MarkDefinition definition,
                                  long clearedAt, long worldDay) {
        boolean updated = false;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof BountyPosterItem
                    && BountyPosterItem.markId(stack).equals(definition.id())
                    && !BountyPosterItem.isBeaten(stack)) {
                BountyPosterItem.markBeaten(stack, clearedAt, worldDay);
                updated = true;
            }
        }
        // A player who carried no matching unbeaten Poster gets a fresh beaten one, so every paid
        // holder ends with a record.
        if (!updated) {
            give(player, BountyPosterItem.createBeaten(definition.id(), clearedAt, worldDay));
        }
        player.m_5661_(Component
                .m_237110_("board.fok_kaos_hunter.poster_beaten", definition.displayName())
                .m_130940_(ChatFormatting.GOLD), false);
    }

    private static void pay(ServerPlayer player, MarkDefinition definition, boolean tierDone) {
        long base = reward(definition.tier());
        long firstClear = 0;
        long tierClear = 0;
        HunterPlayerData data = HunterCapabilities.get(player).orElse(null);
        // The first-clear bonus is claimed at most once per mark; a player with no data never gets
        // it.
        if (data != null && data.claimFirstClear(definition.id())) {
            firstClear = HunterConfig.FIRST_CLEAR_BONUS.get();
        }
        if (tierDone) {
            tierClear = HunterConfig.TIER_CLEAR_BONUS.get();
        }
        // Example: base 100, first clear 50 and tier clear 200 gives 350 asked for; credited may
        // differ.
        long amount = base + firstClear + tierClear;

        // The credited amount, not the asked-for sum, is what the chat line and banner show as
        // paid.
        long credited = CreditsApi.pay(player, amount, CONTRACT.id());
        ReputationApi.add(player, CONTRACTS_CLEARED, 1);
        // Every tier also raises its own reputation track, on top of the overall contracts track.
        ReputationApi.add(player, switch (definition.tier()) {
            case NORMAL -> NORMAL_CLEARED;
            case ELITE -> ELITE_CLEARED;
            case LEGENDARY -> LEGENDARY_CLEARED;
        }, 1);
        long balance = CreditsApi.getBalance(player);

        player.m_213846_(Component.m_237110_(
                "board.fok_kaos_hunter.paid", definition.displayName(),
                CreditsApi.format(credited), CreditsApi.format(balance))
                .m_130940_(ChatFormatting.GOLD));
        player.m_9236_().m_5594_(null, player.m_20183_(),
                ModSounds.PAYOUT.get(),
                SoundSource.PLAYERS, 0.8f, 1f);
        // The full breakdown also goes out as a victory banner.
        ModNetworking.sendVictory(player, victory(definition,
                base, firstClear, tierClear, credited, balance));
    }

    /**
     * The wire payload a cleared player gets, built from the definition and
     * the reward amounts. {@code paid} is what was actually credited.
     */
    public static BountyClearedPacket victory(
            MarkDefinition definition,
            long base, long firstClearBonus, long tierClearBonus,
            long paid, long balance) {
        int durationMillis = (int) Math.round(HunterConfig.VICTORY_BANNER_SECONDS.get() * 1000);
        return new BountyClearedPacket(
                definition.id(),
                definition.displayName(),
                definition.tier().ordinal(),
                base,
                firstClearBonus,
                tierClearBonus,
                paid,
                balance,
                durationMillis);
    }

    public static long reward(MarkTier tier) {
        return switch (tier) {
            case NORMAL -> HunterConfig.REWARD_CREDITS_NORMAL.get();
            case ELITE -> HunterConfig.REWARD_CREDITS_ELITE.get();
            case LEGENDARY -> HunterConfig.REWARD_CREDITS_LEGENDARY.get();
        };
    }

    private static void rollPart(ServerLevel level, Vec3 origin, ServerPlayer player, MarkTier tier) {
        LootTable table = level.m_7654_().m_278653_().m_278676_(
                new ResourceLocation("fok_kaos_hunter", "gameplay/contract_part_" + tier.id()));
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, origin)
                .m_287286_(LootContextParams.f_81455_, player)
                .m_287235_(LootContextParamSets.f_81416_);
        table.m_287195_(params).forEach(stack -> give(player, stack));
    }

    /** Once-a-second board housekeeping and the Ghost Spotlight's beat. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        MinecraftServer server = event.getServer();
        // The END phase at tick counts divisible by 20 gives one run per second.
        if (event.phase != TickEvent.Phase.END
                || server == null || server.m_129921_() % 20 != 0) {
            return;
        }
        BoardSavedData board = board(server);
        ServerLevel overworld = server.m_129783_();
        long now = overworld.m_46467_();
        // Each step reports whether it changed anything, so the board is broadcast only when
        // something did.
        boolean changed = board.fillResting(now, overworld.m_213780_());
        changed |= GhostTicker.tick(server, board);
        // Containment zones can change without touching the board, so poll
        // for changes and only re-sync when something moved.
        changed |= containmentChanged(server);
        if (changed) {
            ModNetworking.broadcastBoard(server);
        }
        // Live Poster facts are refreshed every POSTER_REFRESH_TICKS ticks.
        if (server.m_129921_() % POSTER_REFRESH_TICKS == 0) {
            server.m_6846_().m_11314_().forEach(ContractService::refreshPosters);
        }
    }

    private static List<ContainmentView> lastContainment = List.of();

    private static boolean containmentChanged(MinecraftServer server) {
        List<ContainmentView> current = ModNetworking.containment(server);
        // The list equality check means an unchanged zone list causes no re-sync.
        if (current.equals(lastContainment)) {
            return false;
        }
        lastContainment = current;
        return true;
    }

    /**
     * Keeps the board's position and health for a loaded contract Mark
     * current, and dematerialises it once no player has been near for
     * {@link #DEMATERIALISE_SECONDS} calls. A Mark not matching an active
     * Overworld card is removed.
     */
    public static void tickContractMark(ServerLevel level, MarkEntity mark) {
        BoardSavedData board = board(level.m_7654_());
        Optional<BoardCard> card = board.find(mark.contract());
        // A Mark that is outside the Overworld, not the card's current entity, or on a card that
        // is not ACTIVE is removed straight away.
        if (card.isEmpty() || card.get().status() != CardStatus.ACTIVE
                || !mark.m_20148_().equals(card.get().entity())
                || level != level.m_7654_().m_129783_()) {
            // Not part of an active contract: it leaves.
            mark.m_146870_();
            return;
        }
        card.get().setMarkPos(mark.m_20183_());
        card.get().setHp(mark.m_21223_());
        board.m_77762_();

        for (UUID holder : card.get().holders()) {
            ServerPlayer player = playerResolver.apply(level.m_7654_(), holder);
            if (player != null) {
                ModNetworking.sendStatus(player, status(player, card.get().markId(), card.get()));
            }
        }

        // The 32 extra blocks over the materialise range keep a Mark from vanishing the moment a
        // player steps just outside it.
        double range = HunterConfig.MATERIALISE_RANGE.get() + 32.0;
        if (Materialiser.nearestPlayer(level, mark.m_20183_(), range) != null) {
            // Any nearby player resets the unwatched count, so only 60 unwatched calls in a row
            // remove the body.
            mark.setUnwatchedSeconds(0);
        } else if (mark.addUnwatchedSecond() >= DEMATERIALISE_SECONDS) {
            // The card keeps the position; the body vanishes.
            card.get().setEntity(null);
            mark.m_146870_();
        }
    }

    /**
     * Pushes the player's current contract facts onto every Poster in their
     * inventory and onto the HUD.
     */
    public static void refreshPosters(ServerPlayer player) {
        String contract = HunterCapabilities.get(player).map(HunterPlayerData::contract).orElse("");
        BoardCard card = contract.isEmpty() ? null : board(player.f_8924_).find(contract).orElse(null);
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!(stack.m_41720_() instanceof BountyPosterItem)) {
                continue;
            }
            // An unbound Poster is bound to the current contract.
            if (BountyPosterItem.markId(stack).isEmpty() && !contract.isEmpty()) {
                BountyPosterItem.bind(stack, contract);
            }
            BountyPosterItem.update(stack, player, contract, card);
        }
        ModNetworking.sendStatus(player, status(player, contract, card));
    }

    public static ContractStatusPacket status(ServerPlayer player, String contract, @Nullable BoardCard card) {
        // An active contract takes priority; a Payback watch shows only when there is none.
        if (card != null) {
            long reward = MarkRoster.get(contract).map(d -> reward(d.tier())).orElse(0L);
            BlockPos pos = card.markPos();
            return new ContractStatusPacket(contract, false,
                    pos == null ? "" : BountyPosterItem.bearing(player, pos),
                    pos == null ? "" : BountyPosterItem.band(BountyPosterItem.distance(player, pos)),
                    card.hp(), reward);
        }
        // Without a contract, a Payback watch shows on the same line.
        BoardCard payback = board(player.f_8924_).paybackFor(player.m_20148_()).orElse(null);
        if (payback != null) {
            BlockPos pos = payback.markPos();
            return new ContractStatusPacket(payback.markId(), true,
                    pos == null ? "" : BountyPosterItem.bearing(player, pos),
                    pos == null ? "" : BountyPosterItem.band(BountyPosterItem.distance(player, pos)),
                    payback.hp(), 0L);
        }
        return ContractStatusPacket.empty();
    }

    public static BoardSavedData board(MinecraftServer server) {
        BoardSavedData board = BoardSavedData.get(server);
        // Every board lookup first makes sure the board has its cards posted.
        board.ensurePosted(server.m_129783_().m_213780_());
        return board;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever does not fit in the inventory is dropped in the world rather than lost.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /** The player's own contract, when they have one; never a Payback card. */
    @Nullable
    public static BoardCard contractCard(ServerPlayer player) {
        String contract = HunterCapabilities.get(player).map(HunterPlayerData::contract).orElse("");
        // Only the player's own contract id is looked up, so a Payback card never comes back from
        // here.
        return contract.isEmpty() ? null : board(player.f_8924_).find(contract).orElse(null);
    }
}
