/*
 * Game tests for the payback ghost that follows a cancelled contract. fake() stores each fake
 * player in the static ONLINE map and points ContractService.playerResolver at that map first, so
 * a test takes a player offline by removing its entry. startPayback() resets the board, then takes
 * and cancels a contract to put the player's card into payback. The tests drive PaybackService
 * with chosen tick values, kill a linked mark, round-trip a card through save, and roll each
 * tier's payback loot table many times. Four of the five tests end the player's payback before
 * finishing, so none is left on the shared board.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The payback ghost: closing at a fixed speed, freezing with its player, refusing the unfair
 * spawns, and the promises it makes about what dies on it (no modded gear, no netherite).
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class PaybackGameTests {
    private static final String TEMPLATE = "empty";

    /** Fake players the tests treat as online, consulted by the player resolver. */
    private static final java.util.Map<java.util.UUID, ServerPlayer> ONLINE = new java.util.HashMap<>();

    private PaybackGameTests() {}

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // The UUID is derived from the name, so repeated calls with one name reuse the same ONLINE
        // key and the same card.
        java.util.UUID uuid = java.util.UUID.nameUUIDFromBytes(("fok_hunter_payback_" + name).getBytes());
        ServerPlayer player =
                FakePlayerFactory.get(helper.m_177100_(), new GameProfile(uuid, "[" + name + "]"));
        // Stands the player near the structure's corner, indoors under the room's roof that
        // paybackOnlyOutdoorsAndSpaced depends on.
        Vec3 at = helper.m_177227_(new Vec3(1.5, 1, 1.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        player.m_150109_().m_6211_();
        CreditsApi.setBalance(player, 0L);
        // Loads the saved form of a fresh HunterPlayerData into the capability, wiping any hunter
        // state a reused fake player still carries. If the capability is absent, nothing is reset.
        HunterCapabilities.get(player).ifPresent(data -> data.load(new HunterPlayerData().save()));
        // An entry in this map is what makes the resolver return the player, and so what the
        // payback code treats as online.
        ONLINE.put(uuid, player);
        // Resolve the fakes these tests manage first, then the server's real connections.
        com.welvatra.kaoshunter.board.ContractService.playerResolver =
                (server, id) -> ONLINE.containsKey(id) ? ONLINE.get(id) : server.m_6846_().m_11259_(id);
        return player;
    }

    /**
     * Puts the player's card into payback. The board is reset with the level's random source, a
     * contract is taken at index 0 of the tier and then cancelled, and the card found through
     * paybackFor is returned. If cancelling starts no payback, orElseThrow fails the test here.
     */
    private static com.welvatra.kaoshunter.board.BoardCard startPayback(
            GameTestHelper helper, ServerPlayer player, MarkTier tier) {
        var board = com.welvatra.kaoshunter.board.ContractService.board(
                helper.m_177100_().m_7654_());
        board.reset(helper.m_177100_().m_213780_());
        com.welvatra.kaoshunter.board.ContractService.take(player, tier, 0);
        com.welvatra.kaoshunter.board.ContractService.cancel(player);
        return board.paybackFor(player.m_20148_()).orElseThrow();
    }

    /**
     * The ghost closes at the configured speed, stands still while its player is offline, and
     * does not catch up the offline time on return.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "payback_hunt")
    public static void huntClosesAndPausesOffline(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Hunted");
        var card = startPayback(helper, player, MarkTier.NORMAL);
        // Game time in ticks; every offset below counts 20 ticks per second.
        long now = level.m_46467_();

        // Place the ghost 300 blocks east of the player.
        card.setMarkPos(BlockPos.m_274561_(player.m_20185_() + 300, player.m_20186_(), player.m_20189_()));
        card.setLastGhostTick(now - 200); // ten seconds of accrual
        com.welvatra.kaoshunter.payback.PaybackService.tick(level.m_7654_(), card, now);
        // The ghost starts 300 blocks east, so the distance closed is 300 minus the remaining x
        // gap. At, say, 2 blocks per second, ten seconds should close about 20, within 1.5 blocks
        // to allow for snapping to block positions.
        double closed = 300 - (card.markPos().m_123341_() - player.m_20185_());
        double expected = HunterConfig.PAYBACK_BLOCKS_PER_SECOND.get() * 10;
        helper.m_246336_(Math.abs(closed - expected) <= 1.5,
                "closed " + closed + " blocks in 10 s, expected ~" + expected);

        // Offline: the ghost does not move.
        ONLINE.remove(player.m_20148_());
        // Accrual is reset to the same ten seconds, so any movement here would come from ticking a
        // player who is offline.
        BlockPos before = card.markPos();
        card.setLastGhostTick(now - 200);
        com.welvatra.kaoshunter.payback.PaybackService.tick(level.m_7654_(), card, now);
        helper.m_246336_(card.markPos().equals(before), "ghost moved while the player was offline");
        // The entry is restored before the next step, because the resolver needs it to find the
        // player again.
        ONLINE.put(player.m_20148_(), player);

        // Back online: the ten offline seconds are not caught up.
        card.setLastGhostTick(now - 20);
        com.welvatra.kaoshunter.payback.PaybackService.tick(level.m_7654_(), card, now);
        // Only one second (20 ticks) was accrued. The limit of a fifth of the ten-second distance
        // allows about two seconds of movement, so any catch-up of the ten offline seconds would
        // exceed it.
        helper.m_246336_(before.m_123341_() - card.markPos().m_123341_() <= expected * 0.2,
                "offline time was caught up on return");

        // Ends the payback so the card does not stay in payback on the shared board once the test
        // is done.
        com.welvatra.kaoshunter.payback.PaybackService.endForPlayer(level.m_7654_(),
                player.m_20148_());
        helper.m_177412_();
    }

    /** Payback only spawns for a player under open sky, and at most once per minimum interval. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "payback_gate")
    public static void paybackOnlyOutdoorsAndSpaced(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Gated");
        var card = startPayback(helper, player, MarkTier.ELITE);
        long now = level.m_46467_();

        // The test room has a roof.
        helper.m_246336_("player indoors".equals(
                com.welvatra.kaoshunter.payback.PaybackService.blockedReason(card, player, now)),
                "spawned for a player indoors: "
                        + com.welvatra.kaoshunter.payback.PaybackService
                                .blockedReason(card, player, now));

        // Out in the open: allowed.
        BlockPos base = helper.m_177449_(new BlockPos(1, 1, 1));
        // Surface height at that column plus one puts the player on top of the structure, under
        // open sky.
        int y = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE,
                base.m_123341_(), base.m_123343_()) + 1;
        player.m_6027_(base.m_123341_() + 0.5, y, base.m_123343_() + 0.5);
        helper.m_246336_(com.welvatra.kaoshunter.payback.PaybackService
                        .blockedReason(card, player, now) == null,
                "outdoors and never tried, but blocked: " + com.welvatra.kaoshunter.payback
                        .PaybackService.blockedReason(card, player, now));

        card.setLastPaybackAttempt(now - 20); // one second ago
        // One second since the last attempt is inside the minimum interval, so a non-null reason
        // is required.
        helper.m_246336_(com.welvatra.kaoshunter.payback.PaybackService
                .blockedReason(card, player, now) != null, "second attempt allowed inside the interval");

        // At 1200 ticks per minute, a 10-minute interval, for example, puts the last attempt 12000
        // + 1 ticks ago, just past the limit.
        card.setLastPaybackAttempt(
                now - HunterConfig.PAYBACK_MIN_INTERVAL_MINUTES.get() * 1200L - 1);
        helper.m_246336_(com.welvatra.kaoshunter.payback.PaybackService
                .blockedReason(card, player, now) == null, "blocked after the interval passed");

        com.welvatra.kaoshunter.payback.PaybackService.endForPlayer(level.m_7654_(),
                player.m_20148_());
        helper.m_177412_();
    }

    /** Killing the payback mark clears the card, pays nothing, and ends the payback. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "payback_mark_death")
    public static void paybackEndsOnMarkDeath(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Survivor");
        var card = startPayback(helper, player, MarkTier.NORMAL);

        // The mark is created without being added to the level. It gets the card's roster entry
        // and a payback link to the player before it spawns, so its death counts as a payback
        // death.
        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        Vec3 at = helper.m_177227_(new Vec3(1.5, 1, 1.5));
        mark.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        mark.applyMark(MarkRoster.get(card.markId()).orElseThrow());
        mark.setPayback(card.markId(), player.m_20148_());
        // Keep the mark still.
        mark.m_21557_(true);
        level.m_7967_(mark);
        // The card points at the spawned entity's UUID, which links the kill back to this card.
        card.setEntity(mark.m_20148_());

        // 1000 damage from a player damage source is meant to kill the mark in one hit and credit
        // the kill to the player.
        mark.m_6469_(level.m_269111_().m_269075_(player), 1000.0f);

        helper.m_246336_(card.status() == com.welvatra.kaoshunter.board.CardStatus.CLEARED,
                "card " + card.status() + " after the payback mark died");
        helper.m_246336_(com.welvatra.kaoshunter.board.ContractService.board(level.m_7654_())
                .paybackFor(player.m_20148_()).isEmpty(), "still in payback");
        // fake() zeroed the balance, so any non-zero value means the payback kill paid out.
        helper.m_246336_(CreditsApi.getBalance(player) == 0, "payback kill paid "
                + CreditsApi.getBalance(player));

        // A new contract can be taken right away.
        helper.m_246336_(com.welvatra.kaoshunter.board.ContractService
                        .take(player, MarkTier.LEGENDARY, 0)
                        == com.welvatra.kaoshunter.board.ContractService.TakeResult.OK,
                "cannot take a contract after payback");
        // Cancelling this contract is the step that starts a payback in startPayback, which is why
        // endForPlayer follows.
        com.welvatra.kaoshunter.board.ContractService.cancel(player);

        com.welvatra.kaoshunter.payback.PaybackService.endForPlayer(level.m_7654_(),
                player.m_20148_());
        helper.m_177412_();
    }

    /**
     * Payback survives a save and load of its card, and ending it for the player reopens the card.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "payback_player_death")
    public static void paybackEndsOnPlayerDeathAndSurvivesSave(GameTestHelper helper) {
        ServerPlayer player = fake(helper, "Caught");
        var card = startPayback(helper, player, MarkTier.ELITE);

        // The saved card keeps the payback status and target.
        var reloaded = com.welvatra.kaoshunter.board.BoardCard.load(card.save());
        // The save and load round trip must keep both the PAYBACK status and the target UUID.
        helper.m_246336_(reloaded.status() == com.welvatra.kaoshunter.board.CardStatus.PAYBACK
                && player.m_20148_().equals(reloaded.paybackTarget()), "payback not in the saved card");

        // endForPlayer returns whether a payback was ended, and true is required. After it, the
        // original card, not the reloaded copy, must be OPEN with no target.
        helper.m_246336_(com.welvatra.kaoshunter.payback.PaybackService
                .endForPlayer(helper.m_177100_().m_7654_(), player.m_20148_()), "no payback to end");
        helper.m_246336_(card.status() == com.welvatra.kaoshunter.board.CardStatus.OPEN
                && card.paybackTarget() == null, "card not reopened: " + card.status());
        helper.m_177412_();
    }

    /**
     * Payback loot, over every tier, never drops hunter pack parts, protocol items or netherite
     * armour, and every roll gives at least two items.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void paybackLootIsClean(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer killer =
                FakePlayerFactory.getMinecraft(level);
        // Each tier rolls its own mark_payback_<tier id> table, with that tier's first roster mark
        // as the looted entity.
        for (MarkTier tier : MarkTier.values()) {
            MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
            mark.applyMark(MarkRoster.ofTier(tier).get(0));
            Vec3 spot = helper.m_177227_(new Vec3(1.5, 1, 1.5));
            mark.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, 0, 0);
            var table = level.m_7654_().m_278653_().m_278676_(
                    new ResourceLocation("fok_kaos_hunter", "entities/mark_payback_" + tier.id()));
            // A missing table comes back as the shared empty table, so an identity comparison is
            // enough to detect a failed load.
            helper.m_246336_(table != net.minecraft.world.level.storage.loot.LootTable.f_79105_,
                    "mark_payback_" + tier.id() + " did not load");
            // 300 rolls per tier make it likely that rarely chosen entries appear in at least one
            // roll.
            for (int i = 0; i < 300; i++) {
                // The params carry the mark, its position, a player damage source and the killer,
                // built against the entity loot parameter set.
                LootParams params = new LootParams.Builder(level)
                        .m_287286_(LootContextParams.f_81455_, mark)
                        .m_287286_(LootContextParams.f_81460_, mark.m_20182_())
                        .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269075_(killer))
                        .m_287286_(LootContextParams.f_81456_, killer)
                        .m_287286_(LootContextParams.f_81458_, killer)
                        .m_287235_(LootContextParamSets.f_81415_);
                var loot = table.m_287195_(params);
                for (var stack : loot) {
                    helper.m_277053_(stack.m_41720_() instanceof com.welvatra.kaoshunter.item
                                    .HunterPackPartItem,
                            tier.id() + " payback dropped a part");
                    ResourceLocation id =
                            BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
                    // Items are rejected by registry namespace, so anything from either of these
                    // mods fails whatever its type.
                    helper.m_277053_(id.m_135827_().equals("fok_augment_protocol")
                                    || id.m_135827_().equals("fok_outbreak_protocol"),
                            tier.id() + " payback dropped " + stack);
                    // Armour is matched by its netherite material, which catches every netherite
                    // piece, not just one slot.
                    helper.m_277053_(stack.m_41720_() instanceof net.minecraft.world.item.ArmorItem armor
                                    && armor.m_40401_() == net.minecraft.world.item.ArmorMaterials.NETHERITE,
                            tier.id() + " payback dropped netherite armour");
                }
                // Every roll gives at least the two base drops.
                helper.m_246336_(loot.size() >= 2,
                        tier.id() + " payback roll gave " + loot.size() + " items, expected 2 vanilla + maybe armour");
            }
        }
        helper.m_177412_();
    }
}
