/*
 * Registers the fokhunter operator command tree and implements each subcommand as a static handler
 * that reads its arguments from the Brigadier context, queries or changes hunter state, and
 * replies to the command source. The handlers keep no state of their own; they reach the mark
 * roster, the board saved data through ContractService, per-player hunter capabilities,
 * world-encounter data and the networking helpers. The two board-changing handlers, board clear
 * and board reset, clear the affected players' contracts first and broadcast the board to clients
 * last. The taken and victory previews only send banners to the caller. Each handler returns 0 on
 * failure or a count, which becomes the command result.
 */
package com.welvatra.kaoshunter.command;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.board.CombatRecords;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.spawn.PlacementValidator;
import com.welvatra.kaoshunter.spawn.WorldEncounterData;
import com.welvatra.kaoshunter.spawn.WorldEncounterSpawner;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge event bus so that onRegisterCommands runs when the server asks mods to
 * register their commands.
 */
@Mod.EventBusSubscriber(modid = "fok_kaos_hunter", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FokHunterCommand {

    /**
     * Offers every roster mark id as a completion. Every name argument in the tree shares it, so
     * suggestions always match the ids that MarkRoster.get looks up.
     */
    private static final SuggestionProvider<CommandSourceStack> MARK_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.m_82981_(
                    MarkRoster.all().stream().map(MarkDefinition::id),
                    builder);

    private FokHunterCommand() {
    }

    /**
     * Builds one literal root and hangs every subcommand under it. The requires check sits on the
     * root, so the same source level gates every branch below it. A node runs only if it has
     * executes, so a record entry with a name but without both counts is incomplete and does not
     * run.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // summon has two entry points: without pos it spawns at the source's own position, and
        // with pos the block position is first converted to a vector.
        event.getDispatcher().register(
                Commands.m_82127_("fokhunter")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("list")
                                .executes(FokHunterCommand::list))
                        .then(Commands.m_82127_("summon")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(MARK_SUGGESTIONS)
                                        .executes(ctx -> summon(ctx, ctx.getSource().m_81371_()))
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(ctx -> summon(ctx,
                                                        Vec3.m_82539_(BlockPosArgument.m_118242_(ctx, "pos")))))))
                        .then(Commands.m_82127_("clear")
                                .executes(FokHunterCommand::clear))
                        .then(Commands.m_82127_("placement")
                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                        .executes(FokHunterCommand::placement)))
                        .then(Commands.m_82127_("encounter")
                                .executes(FokHunterCommand::encounterStatus)
                                .then(Commands.m_82127_("force")
                                        .executes(FokHunterCommand::encounterForce)))
                        .then(Commands.m_82127_("board")
                                .executes(FokHunterCommand::boardShow)
                                .then(Commands.m_82127_("clear")
                                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                                .suggests(MARK_SUGGESTIONS)
                                                .executes(FokHunterCommand::boardClear)))
                                .then(Commands.m_82127_("reset")
                                        .executes(FokHunterCommand::boardReset)))
                        .then(Commands.m_82127_("contract")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(FokHunterCommand::contractShow)
                                        .then(Commands.m_82127_("complete")
                                                .executes(FokHunterCommand::contractComplete))))
                        .then(Commands.m_82127_("ghost")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(FokHunterCommand::ghostShow)))
                        .then(Commands.m_82127_("payback")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(FokHunterCommand::paybackShow)
                                        .then(Commands.m_82127_("end")
                                                .executes(FokHunterCommand::paybackEnd))))
                        .then(Commands.m_82127_("victory")
                                .executes(ctx -> victory(ctx, null))
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(MARK_SUGGESTIONS)
                                        .executes(ctx -> victory(ctx, StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.m_82127_("taken")
                                .executes(ctx -> taken(ctx, null))
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(MARK_SUGGESTIONS)
                                        .executes(ctx -> taken(ctx, StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.m_82127_("record")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(FokHunterCommand::recordShow)
                                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                                .suggests(MARK_SUGGESTIONS)
                                                .then(Commands.m_82129_("wins",
                                                        IntegerArgumentType.integer(0))
                                                        .then(Commands.m_82129_("losses",
                                                                IntegerArgumentType.integer(0))
                                                                .executes(FokHunterCommand::recordSet))))))
                        .then(Commands.m_82127_("beaten")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests(MARK_SUGGESTIONS)
                                        .executes(FokHunterCommand::beaten))));
    }

    /**
     * Lists one line per roster mark that has an entry, in roster order rather than map order. The
     * result is the number of stored records, which can be larger than the number of lines if the
     * map holds ids that are not in the roster.
     */
    private static int recordShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        // A player without the capability is treated the same as one with no records, through the
        // empty map.
        Map<String, CombatRecord> records = HunterCapabilities.get(player)
                .map(data -> data.records()).orElse(Map.of());
        if (records.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_(
                    player.m_36316_().getName() + " has no combat record yet"), false);
            return 0;
        }
        for (MarkDefinition mark : MarkRoster.all()) {
            CombatRecord record = records.get(mark.id());
            if (record != null) {
                ctx.getSource().m_288197_(() -> Component.m_237113_(
                        mark.displayName() + ": " + record.wins() + " W / "
                                + record.losses() + " L"), false);
            }
        }
        return records.size();
    }

    /**
     * The wins and losses arguments are declared with a minimum of 0, so negative counts are
     * rejected by the parser before this handler runs. The name is checked against the roster
     * before anything is written.
     */
    private static int recordSet(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        String name = StringArgumentType.getString(ctx, "name");
        if (MarkRoster.get(name).isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "Unknown mark '" + name + "' — see /fokhunter list"));
            return 0;
        }
        CombatRecord record = new CombatRecord(IntegerArgumentType.getInteger(ctx, "wins"),
                IntegerArgumentType.getInteger(ctx, "losses"));
        CombatRecords.set(player, name, record);
        // The true flag relays this change to other operators as well, unlike the read-only
        // replies.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                player.m_36316_().getName() + " vs " + name + ": " + record.wins()
                        + " W / " + record.losses() + " L"), true);
        return 1;
    }

    /**
     * Gives the calling player a beaten poster for a known mark. The poster is stamped with the
     * wall-clock time in milliseconds and with the in-game day.
     */
    private static int beaten(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String name = StringArgumentType.getString(ctx, "name");
        var mark = MarkRoster.get(name);
        if (mark.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "Unknown mark '" + name + "' — see /fokhunter list"));
            return 0;
        }
        // Day number is the level's day time divided by the length of one day in ticks.
        ItemStack poster = BountyPosterItem.createBeaten(name, System.currentTimeMillis(),
                player.m_284548_().m_46468_() / 24000L);
        // If the inventory does not accept the poster, it goes through the player's drop call
        // instead, so the command never silently loses the item.
        if (!player.m_150109_().m_36054_(poster)) {
            player.m_36176_(poster, false);
        }
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Beaten poster for " + mark.get().displayName() + " added"),
                false);
        return 1;
    }

    // Without a name, picks a random legendary mark (or the first mark if there is none).
    @Nullable
    private static MarkDefinition previewMark(CommandContext<CommandSourceStack> ctx,
                                              ServerPlayer player, @Nullable String name) {
        if (name == null) {
            List<MarkDefinition> legendary = MarkRoster.all().stream()
                    .filter(m -> m.tier() == MarkTier.LEGENDARY).toList();
            return legendary.isEmpty() ? MarkRoster.all().get(0)
                    : legendary.get(player.m_217043_().m_188503_(legendary.size()));
        }
        var found = MarkRoster.get(name);
        if (found.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "Unknown mark '" + name + "' — see /fokhunter list"));
        }
        return found.orElse(null);
    }

    /**
     * Sends the contract-taken banner to the caller alone, built from the chosen mark and the
     * configured starter beacon count. The reply makes clear that no contract is recorded.
     */
    private static int taken(CommandContext<CommandSourceStack> ctx,
                             @Nullable String name) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        MarkDefinition mark = previewMark(ctx, player, name);
        if (mark == null) {
            return 0;
        }
        ModNetworking.sendTaken(player,
                ContractService.taken(mark, HunterConfig.STARTER_BEACONS.get()));
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "Previewing contract banner for " + mark.displayName() + " ("
                        + HunterConfig.CONTRACT_BANNER_SECONDS.get()
                        + " s, no contract taken)"), false);
        return 1;
    }

    /**
     * Like taken, this only previews. The banner goes to the caller alone and the reply says that
     * nothing was paid.
     */
    private static int victory(CommandContext<CommandSourceStack> ctx,
                               @Nullable String name) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        MarkDefinition mark = previewMark(ctx, player, name);
        if (mark == null) {
            return 0;
        }
        // The preview adds both the first-clear and the tier bonus every time, so it shows the
        // largest possible payout. The balance shown is the current balance plus that total, and
        // no credits move. With base 500, first-clear bonus 50 and tier bonus 100, the total is 650.
        long base = ContractService.reward(mark.tier());
        long firstClear = HunterConfig.FIRST_CLEAR_BONUS.get();
        long tierClear = HunterConfig.TIER_CLEAR_BONUS.get();
        long total = base + firstClear + tierClear;
        long newBalance = CreditsApi.getBalance(player) + total;
        ModNetworking.sendVictory(player, ContractService.victory(
                mark, base, firstClear, tierClear, total, newBalance));
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "Previewing victory banner for " + mark.displayName() + " ("
                        + HunterConfig.VICTORY_BANNER_SECONDS.get()
                        + " s, nothing paid)"), false);
        return 1;
    }

    /**
     * Prints one padded row per mark: id, display name, tier, weapon, slim or wide, abilities and
     * signature. Abilities are added with a leading space only when the list is not empty, so
     * marks without abilities keep the columns aligned. The result is the roster size.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        for (MarkDefinition mark : MarkRoster.all()) {
            reply(ctx, String.format("%-18s %-22s %-9s %-8s %s%s — %s",
                    mark.id(), mark.displayName(), mark.tier().id(),
                    mark.weapon().name().toLowerCase(),
                    mark.slim() ? "slim" : "wide",
                    mark.abilities().isEmpty() ? "" : " " + mark.abilities(),
                    mark.signature()));
        }
        return MarkRoster.all().size();
    }

    /**
     * Spawns a single mark at pos. It returns 0 for an unknown name or when the entity type cannot
     * create an instance.
     */
    private static int summon(CommandContext<CommandSourceStack> ctx, Vec3 pos) {
        String name = StringArgumentType.getString(ctx, "name");
        var definition = MarkRoster.get(name);
        if (definition.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "Unknown mark '" + name + "' — see /fokhunter list"));
            return 0;
        }
        ServerLevel level = ctx.getSource().m_81372_();
        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        if (mark == null) {
            return 0;
        }
        // The mark takes its yaw from the source's rotation, so it faces the same way as the
        // caller, and its pitch is level.
        mark.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                ctx.getSource().m_81376_().f_82471_, 0.0F);
        // The mark definition is applied before the spawn-finalise call and before the entity is
        // added to the level. The entity is therefore fully set up as that mark by the time it
        // exists in the world.
        mark.applyMark(definition.get());
        mark.m_6518_(level, level.m_6436_(mark.m_20183_()),
                MobSpawnType.COMMAND, null, null);
        level.m_7967_(mark);
        reply(ctx, "Summoned " + definition.get().displayName());
        return 1;
    }

    /**
     * Removes every loaded mark in every level and releases each level's world-encounter slot, so
     * a new encounter can be spawned. Marks in unloaded chunks are not found and are not counted.
     */
    private static int clear(CommandContext<CommandSourceStack> ctx) {
        int removed = 0;
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            // The matching entities are gathered into a list first. Discarding them therefore
            // happens after the level's entity lookup has finished, not while it is still being
            // walked.
            List<Entity> marks = new ArrayList<>();
            level.m_143280_(ModEntities.MARK.get(), mark -> true).forEach(marks::add);
            marks.forEach(Entity::m_146870_);
            removed += marks.size();
            WorldEncounterData.get(level).release();
        }
        reply(ctx, "Removed " + removed + " loaded mark(s); world-encounter slots freed");
        return removed;
    }

    /**
     * Runs the world-encounter placement rules against a chosen block for the calling player. The
     * result is 1 on pass and 0 on fail, so the outcome can be tested by other commands.
     */
    private static int placement(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        BlockPos pos = BlockPosArgument.m_118242_(ctx, "pos");
        var report = PlacementValidator.check(player.m_284548_(), pos, player,
                PlacementValidator.WORLD);
        reply(ctx, "World-encounter placement at " + pos.m_123344_() + ": "
                + (report.passed() ? "PASS" : "FAIL") + "\n" + report.describe());
        return report.passed() ? 1 : 0;
    }

    /**
     * Reports on the encounter mark recorded for the caller's level only. If the recorded entity
     * is not loaded, only its id is shown.
     */
    private static int encounterStatus(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().m_81372_();
        var data = WorldEncounterData.get(level);
        if (data.mark() == null) {
            reply(ctx, "No world-encounter mark in "
                    + level.m_46472_().m_135782_());
            return 0;
        }
        Entity mark = level.m_8791_(data.mark());
        // The time gap is in ticks and is divided by 20 to give whole seconds, rounded down. A gap
        // of 1210 ticks reports 60 s.
        long unseen = (level.m_46467_() - data.lastSeen()) / 20L;
        reply(ctx, "World-encounter mark " + data.mark()
                + (mark == null ? " (not loaded)"
                : " " + mark.m_7755_().getString() + " at "
                + mark.m_20183_().m_123344_()) + ", unseen for " + unseen + " s");
        return 1;
    }

    /**
     * Forces a world-encounter spawn around the caller. An empty result means no spot passed, and
     * the error points to the placement subcommand for finding out why.
     */
    private static int encounterForce(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        var spawned = WorldEncounterSpawner.trySpawn(player, true);
        if (spawned.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "No valid spot 40-64 blocks out (dark, out of sight, outside domes). "
                            + "Try /fokhunter placement <pos>"));
            return 0;
        }
        reply(ctx, "World encounter: " + spawned.get().m_7755_().getString()
                + " at " + spawned.get().m_20183_().m_123344_());
        return 1;
    }

    /**
     * Prints one line per tier with three slot columns, then the marks on cooldown, then each
     * pursuit card. An empty slot shows as resting. Holder counts appear only when a card has
     * holders, and mark positions show only x and z.
     */
    private static int boardShow(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        BoardSavedData board = ContractService.board(server);
        // Cooldowns are compared against the game time of the level that the server returns here,
        // the same level later used for board clear and board reset.
        long now = server.m_129783_().m_46467_();
        for (MarkTier tier : MarkTier.values()) {
            StringBuilder line = new StringBuilder(tier.id()).append(":");
            for (int slot = 0; slot < 3; slot++) {
                BoardCard card = board.card(tier, slot);
                line.append("  ").append(card == null ? "(resting)"
                        : card.markId() + " " + card.status()
                        + (card.holders().isEmpty() ? ""
                        : " x" + card.holders().size())
                        + (card.markPos() == null ? ""
                        : " @" + card.markPos().m_123341_() + "," + card.markPos().m_123343_()));
            }
            reply(ctx, line.toString());
        }
        String cooling = MarkRoster.all().stream().map(MarkDefinition::id)
                .filter(id -> board.onCooldown(id, now)).toList().toString();
        reply(ctx, "On cooldown: " + cooling);
        for (BoardCard card : board.pursuits()) {
            reply(ctx, "pursuit: " + card.markId() + " " + card.status()
                    + " mission " + card.missionId()
                    + " target " + card.paybackTarget()
                    + (card.markPos() == null ? ""
                    : " @" + card.markPos().m_123341_()
                    + "," + card.markPos().m_123343_()));
        }
        return 1;
    }

    /**
     * Withdraws one live posting. Missing or already-cleared cards are rejected. A card's holders
     * lose their contract before the card is cleared, but holders who are offline are not found
     * and keep theirs.
     */
    private static int boardClear(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        String name = StringArgumentType.getString(ctx, "name");
        BoardSavedData board = ContractService.board(server);
        Optional<BoardCard> card = board.find(name);
        if (card.isEmpty() || card.get().status() == CardStatus.CLEARED) {
            ctx.getSource().m_81352_(Component.m_237113_(name + " is not a live posting"));
            return 0;
        }
        // The loop walks a copy of the holders, so any change made to the card's own holder
        // collection while contracts are cleared cannot disturb it.
        for (UUID holder : List.copyOf(card.get().holders())) {
            ServerPlayer player = server.m_6846_().m_11259_(holder);
            if (player != null) {
                HunterCapabilities.get(player).ifPresent(data -> data.setContract(""));
            }
        }
        // A spawned mark is discarded so that no entity is left fighting for a posting that no
        // longer exists. Only the level used for the board is searched.
        if (card.get().entity() != null) {
            Entity entity = server.m_129783_().m_8791_(card.get().entity());
            if (entity != null) {
                entity.m_146870_();
            }
        }
        // The clear is passed the current game time and the level's random source. Its boolean
        // result says whether clearing this card completed the tier and caused a refill, which
        // decides the reply text.
        boolean refilled = board.clear(card.get(), server.m_129783_().m_46467_(),
                server.m_129783_().m_213780_());
        // The broadcast comes after the board has changed, so clients receive the updated
        // postings.
        ModNetworking.broadcastBoard(server);
        reply(ctx, "Cleared " + name + (refilled ? " — tier complete, refilled" : ""));
        return 1;
    }

    /**
     * Clears the contract of every online holder on every card, then resets the board and
     * broadcasts it. As the reply says, no contract marks are removed here. Offline holders are
     * skipped, as in board clear.
     */
    private static int boardReset(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        BoardSavedData board = ContractService.board(server);
        for (BoardCard card : board.cards()) {
            for (UUID holder : card.holders()) {
                ServerPlayer player = server.m_6846_().m_11259_(holder);
                if (player != null) {
                    HunterCapabilities.get(player).ifPresent(data -> data.setContract(""));
                }
            }
        }
        board.reset(server.m_129783_().m_213780_());
        ModNetworking.broadcastBoard(server);
        reply(ctx, "Board reset: fresh postings, cooldowns and contracts cleared "
                + "(contract marks remove themselves)");
        return 1;
    }

    /**
     * Shows the contract card held by the named player. Materialised means the card records an
     * entity; otherwise the mark exists only as a position.
     */
    private static int contractShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        BoardCard card = ContractService.contractCard(player);
        if (card == null) {
            reply(ctx, player.m_36316_().getName() + " has no contract");
            return 0;
        }
        reply(ctx, player.m_36316_().getName() + ": " + card.markId() + " " + card.status()
                + ", holders " + card.holders().size()
                + (card.markPos() == null ? ""
                : ", mark at " + card.markPos().m_123341_() + ", " + card.markPos().m_123343_())
                + (card.entity() == null ? " (not materialised)" : " (materialised)"));
        return 1;
    }

    /**
     * Completes the player's contract at once. The result is the number of holders returned as
     * paid by forceComplete.
     */
    private static int contractComplete(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        BoardCard card = ContractService.contractCard(player);
        if (card == null) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    player.m_36316_().getName() + " has no contract"));
            return 0;
        }
        // The mark id is read before forceComplete runs, so the message names the mark even if
        // completion changes the card.
        String mark = card.markId();
        List<ServerPlayer> paid = ContractService.forceComplete(player.f_8924_, card);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Completed " + mark + " — paid "
                + paid.stream().map(holder -> holder.m_36316_().getName()).toList()), true);
        return paid.size();
    }

    /**
     * Needs both a contract and a recorded mark position. The distance is horizontal only, from
     * the centre of the mark's block to the player. A mark at 10, 20 with the player at 4.5, 12.5
     * gives dx 6 and dz 8, so 10 blocks.
     */
    private static int ghostShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        BoardCard card = ContractService.contractCard(player);
        if (card == null || card.markPos() == null) {
            reply(ctx, player.m_36316_().getName() + " has no contract ghost");
            return 0;
        }
        BlockPos at = card.markPos();
        double dx = at.m_123341_() + 0.5 - player.m_20185_();
        double dz = at.m_123343_() + 0.5 - player.m_20189_();
        String waypoint = card.waypoint() == null ? "none"
                : card.waypoint().m_123341_() + ", " + card.waypoint().m_123343_();
        reply(ctx, String.format(
                "%s ghost: %d, %d (%.0f blocks away), waypoint %s, hp %s, %s",
                card.markId(), at.m_123341_(), at.m_123343_(), Math.sqrt(dx * dx + dz * dz),
                waypoint, card.hp() < 0.0F ? "full" : String.format("%.1f", card.hp()),
                card.entity() == null ? "ghost" : "materialised"));
        return 1;
    }

    /**
     * Finds the card hunting this player, then measures the horizontal distance the same way
     * ghostShow does. A null reason from blockedReason means nothing holds the mark back at the
     * current game time.
     */
    private static int paybackShow(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        Optional<BoardCard> card = ContractService.board(player.f_8924_).paybackFor(player.m_20148_());
        if (card.isEmpty()) {
            reply(ctx, player.m_36316_().getName() + " is not in payback");
            return 0;
        }
        BlockPos at = card.get().markPos();
        double dx = at.m_123341_() + 0.5 - player.m_20185_();
        double dz = at.m_123343_() + 0.5 - player.m_20189_();
        String blocked = PaybackService.blockedReason(card.get(), player,
                player.f_8924_.m_129783_().m_46467_());
        reply(ctx, String.format("%s hunting %s: %.0f blocks away, %s, %s",
                card.get().markId(), player.m_36316_().getName(),
                Math.sqrt(dx * dx + dz * dz),
                card.get().entity() == null ? "ghost" : "materialised",
                blocked == null ? "may appear" : "held back: " + blocked));
        return 1;
    }

    /**
     * Ends the player's payback through PaybackService. The result is 1 if there was one to end
     * and 0 otherwise, so a second call returns 0.
     */
    private static int paybackEnd(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        boolean ended = PaybackService.endForPlayer(player.f_8924_, player.m_20148_());
        reply(ctx, ended
                ? "Payback ended for " + player.m_36316_().getName() + " (name back on the board)"
                : "No payback to end");
        return ended ? 1 : 0;
    }

    /**
     * Sends a plain success message to the source only. The false flag keeps it from being relayed
     * to other operators.
     */
    private static void reply(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(message), false);
    }
}
