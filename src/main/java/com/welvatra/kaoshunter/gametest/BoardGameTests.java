package com.welvatra.kaoshunter.gametest;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.credits.broker.BrokerResult;
import com.welvatra.credits.broker.BrokerReturns;
import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaoshunter.block.MarkPosterBlock;
import com.welvatra.kaoshunter.block.MarkPosterBlockEntity;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.board.CombatRecords;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.compat.TeamsCompat;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.item.HunterPackPartItem;
import com.welvatra.kaoshunter.network.ContractActionPacket;
import com.welvatra.kaoshunter.network.ContractStatusPacket;
import com.welvatra.kaoshunter.registry.ModBlocks;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the bounty board: refills, contracts, deaths, payouts,
 * posters, the broker and the status readout.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class BoardGameTests {

    private static final String TEMPLATE = "empty";

    private static final long DAY = 24_000L;

    /** Fake players by UUID, so the contract service can resolve them. */
    private static final Map<UUID, ServerPlayer> FAKES = new HashMap<>();

    private BoardGameTests() {}

    /**
     * A tier refills only on the clear that empties it; a slot whose name is
     * still on cooldown rests until the cooldown runs out.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void tierRefillsOnlyWhenCleared(GameTestHelper helper) {
        // A fixed seed makes the posted names the same on every run, so the cooldown checks below
        // run against the same draw each time.
        var random = RandomSource.m_216335_(7L);
        BoardSavedData board = new BoardSavedData();
        board.ensurePosted(random);

        long now = 1_000L;
        Set<String> firstThree = new HashSet<>();
        for (int slot = 0; slot < BoardSavedData.SLOTS_PER_TIER; slot++) {
            firstThree.add(board.card(MarkTier.NORMAL, slot).markId());
        }
        helper.m_246336_(firstThree.size() == 3,
                "normal tier did not post three names: " + firstThree);

        // One and two clears: nothing refills.
        helper.m_277053_(board.clear(board.card(MarkTier.NORMAL, 0), now, random),
                "tier refilled after one clear");
        helper.m_277053_(board.clear(board.card(MarkTier.NORMAL, 1), now, random),
                "tier refilled after two clears");
        helper.m_246336_(board.card(MarkTier.NORMAL, 2).status() == CardStatus.OPEN,
                "third card changed early");

        // The clear that empties the tier refills it.
        helper.m_246336_(board.clear(board.card(MarkTier.NORMAL, 2), now, random),
                "tier did not refill after the third clear");
        // Two names back immediately; the third slot rests.
        int posted = 0;
        for (int slot = 0; slot < BoardSavedData.SLOTS_PER_TIER; slot++) {
            BoardCard card = board.card(MarkTier.NORMAL, slot);
            // A null card is a resting slot, skipped here so that only posted names are counted.
            if (card == null) continue;
            posted++;
            helper.m_277053_(firstThree.contains(card.markId()),
                    "re-posted " + card.markId() + " inside its cooldown");
            helper.m_246336_(card.status() == CardStatus.OPEN, "refilled card not open");
        }
        helper.m_246336_(posted == 2,
                "expected 2 names and 1 resting slot, got " + posted + " names");

        // Before the cooldown expires, nothing; after it, the third name.
        helper.m_277053_(board.fillResting(now + DAY, random),
                "resting slot filled inside the cooldown");
        // Two days past the clear time plus one tick is the first fill this test expects to
        // succeed, while one day after the clear must still fail. The cooldown boundary lies
        // between those two points, so a change to its length moves one of these checks.
        helper.m_246336_(board.fillResting(now + 2 * DAY + 1, random),
                "resting slot not filled after the cooldown");

        helper.m_177412_();
    }

    /** A tier whose pool runs out rests those slots until enough names cool off. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void shortPoolRests(GameTestHelper helper) {
        var random = RandomSource.m_216335_(11L);
        BoardSavedData board = new BoardSavedData();
        board.ensurePosted(random);

        // Legendary has 4 names: clear all three, refill can only post one.
        for (int slot = 0; slot < BoardSavedData.SLOTS_PER_TIER; slot++) {
            board.clear(board.card(MarkTier.LEGENDARY, slot), 500L, random);
        }
        int posted = 0;
        for (int slot = 0; slot < BoardSavedData.SLOTS_PER_TIER; slot++) {
            posted += board.card(MarkTier.LEGENDARY, slot) == null ? 0 : 1;
        }
        helper.m_246336_(posted == 1, "legendary refill posted " + posted
                + ", expected the 1 name off cooldown");
        helper.m_246336_(MarkRoster.ofTier(MarkTier.LEGENDARY).size() == 4,
                "legendary pool changed size");
        helper.m_177412_();
    }

    /**
     * With Teams loaded, a knockdown by a mark is the loss; the death that
     * follows while down is not counted a second time.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_knockdown")
    public static void knockdownByMarkIsOneLoss(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Downed", 1.5, 1.5);
        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        mark.applyMark(MarkRoster.random(MarkTier.NORMAL, level.m_213780_()));
        MarkEntity otherMark = ModEntities.MARK.get().m_20615_(level);
        otherMark.applyMark(MarkRoster.random(MarkTier.ELITE, level.m_213780_()));
        String markId = mark.markId();
        var byMark = level.m_269111_().m_269333_(mark);
        var byOther = level.m_269111_().m_269333_(otherMark);
        var bleedOut = level.m_269111_().m_269264_();

        // The assumed-loaded flag is global, so it is cleared in a finally block. Otherwise a
        // failing assertion would leak the forced value into every later test.
        TeamsCompat.assumeLoaded(Boolean.TRUE);
        try {
            death(player, byMark, true);
            assertRecord(helper, player, markId, new CombatRecord(0, 1),
                    "knockdown by a mark is not a loss");
            death(player, byMark, false);
            assertRecord(helper, player, markId, new CombatRecord(0, 1),
                    "death while down counted a second time");

            // The loss count carries over from the steps above, so each expected record below is
            // cumulative: one more loss per knockdown-and-death pair.
            death(player, byMark, true);
            death(player, bleedOut, false);
            assertRecord(helper, player, markId, new CombatRecord(0, 2),
                    "bleed-out after a knockdown miscounted");

            // Knocked down by a non-mark source, then finished by the mark: the loss is charged to
            // the mark that landed the final death.
            death(player, bleedOut, true);
            death(player, byMark, false);
            assertRecord(helper, player, markId, new CombatRecord(0, 3),
                    "mark finishing a player downed by another did not count");

            // Knockdown by the first mark followed by a death to a different mark counts once for
            // each of them: the first mark's tally goes to 4 and the second mark's to 1.
            death(player, byMark, true);
            death(player, byOther, false);
            assertRecord(helper, player, markId, new CombatRecord(0, 4),
                    "first mark's knockdown lost");
            assertRecord(helper, player, otherMark.markId(), new CombatRecord(0, 1),
                    "second mark's kill lost");
        } finally {
            TeamsCompat.assumeLoaded(null);
        }

        // Without Teams a cancelled death counts nothing; a plain death is a loss.
        TeamsCompat.assumeLoaded(Boolean.FALSE);
        try {
            // Without Teams the cancelled event must leave the tally at 4, the value carried over
            // from the block above.
            death(player, byMark, true);
            assertRecord(helper, player, markId, new CombatRecord(0, 4),
                    "cancelled death counted without Teams");
            death(player, byMark, false);
            assertRecord(helper, player, markId, new CombatRecord(0, 5),
                    "plain death not recorded");
        } finally {
            TeamsCompat.assumeLoaded(null);
        }

        mark.m_146870_();
        otherMark.m_146870_();
        helper.m_177412_();
    }

    /**
     * A death during the hunt fails the contract when the fallen player was
     * the last holder. A co-op holder dying leaves the card to the rest.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_death_fails")
    public static void deathFailsContract(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerLevel level = helper.m_177100_();
        ServerPlayer a = fake(helper, "FallenA", 1.5, 1.5);
        ServerPlayer b = fake(helper, "FallenB", 4, 1.5);
        ContractService.take(a, MarkTier.NORMAL, 0);
        ContractService.take(b, MarkTier.NORMAL, 0);
        BoardCard card = board.card(MarkTier.NORMAL, 0);
        String markId = card.markId();
        // Materialising binds the mark to the card, which the death handler needs in order to
        // remove the mark when the contract fails.
        MarkEntity mark = materialise(helper, card);
        var byMark = level.m_269111_().m_269333_(mark);

        // A cancelled death (knockdown) is not a failure: the contract stands.
        death(a, byMark, true);
        helper.m_246336_(markId.equals(contract(a)),
                "a cancelled death (knockdown) failed the contract");

        // A holds and dies: A's contract ends, B's continues, card stays.
        death(a, byMark, false);
        helper.m_246336_(contract(a).isEmpty(), "A still holds the contract after dying");
        // After A dies, B must be the only holder left. The set comparison fails if A lingers or
        // if the card lost B as well.
        helper.m_246336_(card.status() == CardStatus.ACTIVE && card.holders().equals(Set.of(b.m_20148_())),
                "co-op card should stay ACTIVE with B: " + card.status() + " " + card.holders());
        helper.m_246336_(mark.m_6084_(), "mark left while B still holds the contract");

        // B holds and dies: the contract fails, the card reopens, the mark leaves.
        death(b, byMark, false);
        helper.m_246336_(contract(b).isEmpty(), "B still holds the contract after dying");
        helper.m_246336_(card.status() == CardStatus.OPEN
                && card.holders().isEmpty() && card.entity() == null,
                "card not reopened after the last holder died: " + card.status());
        helper.m_246336_(mark.m_213877_(), "mark still in the world after the contract failed");

        // No payback, no reward, and the card takes new contracts immediately.
        helper.m_246336_(board.paybackFor(a.m_20148_()).isEmpty()
                && board.paybackFor(b.m_20148_()).isEmpty(), "dying started payback");
        helper.m_246336_(CreditsApi.getBalance(a) == 0 && CreditsApi.getBalance(b) == 0,
                "a failed contract paid out");
        // Taking the reopened card gives A a live contract again. A is failed straight after so
        // the shared world board is left clean.
        helper.m_246336_(ContractService.take(a, MarkTier.NORMAL, 0) == ContractService.TakeResult.OK,
                "cannot retake the reopened card");
        ContractService.fail(a);
        // The board is shared world data, so it is reset at the end to keep the next test's slot
        // state independent of this one.
        board.reset(level.m_213780_());
        helper.m_177412_();
    }

    /** Post a player death through Forge's event bus. */
    private static void death(ServerPlayer player, DamageSource source,
                              boolean cancelled) {
        var event = new LivingDeathEvent(player, source);
        if (cancelled) event.setCanceled(true);
        MinecraftForge.EVENT_BUS.post(event);
    }

    private static void assertRecord(GameTestHelper helper, ServerPlayer player, String markId,
                                     CombatRecord expected, String what) {
        CombatRecord actual = CombatRecords.record(player, markId);
        helper.m_246336_(actual.equals(expected), what + ": " + actual + ", expected " + expected);
    }

    /** A fake player with a full reset of everything the board touches. */
    private static ServerPlayer fake(GameTestHelper helper, String name, double x, double z) {
        // A name-based UUID gives the same id for the same name in every test. The later put into
        // FAKES therefore replaces any earlier fake with that name rather than adding a second
        // one.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_hunter_test_" + name).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + name + "]"));
        Vec3 pos = helper.m_177227_(new Vec3(x, 1, z));
        player.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        player.m_150109_().m_6211_();
        CreditsApi.setBalance(player, 0);
        ReputationApi.set(player, ContractService.CONTRACTS_CLEARED, 0);
        // Loading the data saved by a brand-new HunterPlayerData resets the capability to its
        // defaults, including the held contract, so a fake reused by name starts with no contract.
        HunterCapabilities.get(player).ifPresent(d -> d.load(new HunterPlayerData().save()));
        FAKES.put(uuid, player);
        return player;
    }

    /**
     * A freshly reset board that works for fakes: FakePlayers cannot be
     * looked up in the player list, so the service's player resolver checks
     * the fake registry first.
     */
    private static BoardSavedData freshWorldBoard(GameTestHelper helper) {
        // The resolver must be swapped before the board is fetched, because every later take,
        // death or payout goes through it. Fake players are not in the server's player list, so
        // without the registry lookup first the service could not resolve test holders.
        ContractService.playerResolver =
                (server, uuid) -> FAKES.containsKey(uuid) ? FAKES.get(uuid) : server.m_6846_().m_11259_(uuid);
        BoardSavedData board = ContractService.board(helper.m_177100_().m_7654_());
        board.reset(helper.m_177100_().m_213780_());
        return board;
    }

    /** Put a card's mark into the world and bind it to the card. */
    private static MarkEntity materialise(GameTestHelper helper, BoardCard card) {
        MarkEntity mark = ModEntities.MARK.get().m_20615_(helper.m_177100_());
        Vec3 pos = helper.m_177227_(new Vec3(1.5, 1, 1.5));
        mark.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        mark.applyMark(MarkRoster.get(card.markId()).orElseThrow());
        mark.setContract(card.markId());
        // This flag is set on the mark before it is added to the world, so it is in place from the
        // mark's first tick.
        mark.m_21557_(true);
        helper.m_177100_().m_7967_(mark);
        card.setEntity(mark.m_20148_());
        return mark;
    }

    private static String contract(ServerPlayer player) {
        return HunterCapabilities.get(player).map(HunterPlayerData::contract).orElse("?");
    }

    private static int parts(ServerPlayer player) {
        int count = 0;
        // Only the main inventory list is counted, so parts held elsewhere, such as armor or
        // offhand slots, are not included.
        for (var stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof HunterPackPartItem) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Co-op payout depends on range: A and B (in range) are paid, C (out of
     * range) is not. A holder who qualifies for the payout also rolls a part.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_coop")
    public static void coopPayoutAndRange(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerLevel level = helper.m_177100_();
        ServerPlayer a = fake(helper, "HolderA", 4, 1.5);
        // Distances are measured from the mark's position at (1.5, 1.5). B at z=30 is about 28.5
        // blocks away and C at z=70 about 68.5, which places the payout range between those two.
        ServerPlayer b = fake(helper, "HolderB", 1.5, 30);
        ServerPlayer c = fake(helper, "HolderC", 1.5, 70);
        helper.m_246336_(ContractService.take(a, MarkTier.NORMAL, 0) == ContractService.TakeResult.OK,
                "A could not take");
        // One contract per player: while A holds slot 0, taking slot 1 must be refused even though
        // that card is open.
        helper.m_246336_(ContractService.take(a, MarkTier.NORMAL, 1) == ContractService.TakeResult.ALREADY_CONTRACTED,
                "A took a second contract");
        helper.m_246336_(ContractService.take(b, MarkTier.NORMAL, 0) == ContractService.TakeResult.OK,
                "B could not join (co-op)");
        helper.m_246336_(ContractService.take(c, MarkTier.NORMAL, 0) == ContractService.TakeResult.OK,
                "C could not join (co-op)");
        BoardCard card = board.card(MarkTier.NORMAL, 0);
        helper.m_246336_(card.holders().size() == 3 && card.status() == CardStatus.ACTIVE,
                "card not active with 3 holders");
        helper.m_246336_(card.markPos() != null, "no mark position placed");

        // Kill it as A: B is 30 blocks away (in range), C is 65+ (out of range).
        MarkEntity mark = materialise(helper, card);
        String markId = card.markId();
        // A damage amount of 1000 is meant to kill the mark in one hit. The death is credited to A
        // through the player damage source.
        mark.m_6469_(level.m_269111_().m_269075_(a), 1000);

        // A full payout is the tier reward plus a flat 50. The same sum is expected for every paid
        // holder, whatever its distance.
        long full = ContractService.reward(MarkTier.NORMAL) + 50L;
        helper.m_246336_(CreditsApi.getBalance(a) == full, "A paid " + CreditsApi.getBalance(a)
                + ", expected " + full);
        helper.m_246336_(CreditsApi.getBalance(b) == full, "B (30 blocks) paid "
                + CreditsApi.getBalance(b) + ", expected " + full);
        helper.m_246336_(CreditsApi.getBalance(c) == 0, "C (65+ blocks) paid "
                + CreditsApi.getBalance(c));

        // Every qualifying holder (full payout) also rolls a part.
        helper.m_246336_(parts(a) == 1 && parts(b) == 1 && parts(c) == 0,
                "part rolls A/B/C = " + parts(a) + "/" + parts(b) + "/" + parts(c));

        helper.m_246336_(ReputationApi.get(a, ContractService.CONTRACTS_CLEARED) == 1
                && ReputationApi.get(c, ContractService.CONTRACTS_CLEARED) == 0,
                "reputation not bumped for paid holders only");
        helper.m_246336_(contract(a).isEmpty() && contract(b).isEmpty() && contract(c).isEmpty(),
                "contracts not ended for every holder");
        helper.m_246336_(board.find(markId).map(BoardCard::status).orElse(null) == CardStatus.CLEARED,
                "card not CLEARED");

        // The kill drops a single roll of 1-2 diamonds.
        List<ItemEntity> diamonds = level.m_6443_(ItemEntity.class,
                new AABB(mark.m_20183_()).m_82400_(4.0),
                item -> item.m_32055_().m_150930_(Items.f_42415_));
        // Stack sizes are summed across entities, so a roll split into several stacks still counts
        // as one total.
        int diamondCount = diamonds.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
        helper.m_246336_(diamondCount >= 1 && diamondCount <= 2,
                "contract drops fell " + diamondCount + " diamonds, expected one 1-2 roll");
        helper.m_177412_();
    }

    /**
     * The combat record: killing the contracted mark is a recorded win and
     * stamps the poster the player holds; dying to it is a recorded loss.
     * The beaten poster hangs as a two-block poster that follows the record.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_record")
    public static void combatRecordAndBeatenPoster(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerLevel level = helper.m_177100_();
        ServerPlayer a = fake(helper, "HolderA", 1.5, 1.5);
        ContractService.take(a, MarkTier.NORMAL, 0);
        BoardCard card = board.card(MarkTier.NORMAL, 0);
        String markId = card.markId();

        // A win over the held contract is recorded.
        MarkEntity mark = materialise(helper, card);
        mark.m_6469_(level.m_269111_().m_269075_(a), 1000);
        helper.m_246336_(CombatRecords.record(a, markId).equals(
                new CombatRecord(1, 0)), "win not recorded: "
                + CombatRecords.record(a, markId));

        // The kill stamped the poster A carries; a refresh keeps the stamp.
        ItemStack poster = ItemStack.f_41583_;
        for (var stack : a.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof BountyPosterItem
                    && BountyPosterItem.markId(stack).equals(markId)) poster = stack;
        }
        helper.m_277053_(poster.m_41619_(), "no poster for the cleared mark");
        helper.m_246336_(BountyPosterItem.isBeaten(poster), "poster not stamped beaten");
        helper.m_246336_(BountyPosterItem.beatenAt(poster) > 0, "no beaten timestamp");
        ContractService.refreshPosters(a);
        helper.m_246336_(BountyPosterItem.isBeaten(poster), "refresh un-stamped the poster");

        // A new poster for an already beaten mark is stamped on the next
        // refresh, without a timestamp.
        a.m_150109_().m_36054_(BountyPosterItem.create(markId));
        ContractService.refreshPosters(a);
        ItemStack old = ItemStack.f_41583_;
        for (var stack : a.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof BountyPosterItem && stack != poster
                    && BountyPosterItem.markId(stack).equals(markId)) old = stack;
        }
        helper.m_246336_(BountyPosterItem.isBeaten(old)
                        && BountyPosterItem.beatenAt(old) == 0,
                "old closed poster not stamped retroactively");
        // A size of 0 empties the extra poster, so the later drop search finds only the hung
        // poster.
        old.m_41764_(0);

        // Dying to the same mark is a recorded loss.
        MarkEntity again = ModEntities.MARK.get().m_20615_(level);
        again.applyMark(MarkRoster.get(markId).orElseThrow());
        MinecraftForge.EVENT_BUS.post(
                new LivingDeathEvent(
                        a, level.m_269111_().m_269333_(again)));
        helper.m_246336_(CombatRecords.record(a, markId).equals(
                new CombatRecord(1, 1)), "loss not recorded: "
                + CombatRecords.record(a, markId));

        // Hanging the beaten poster against a wall places a two-block poster.
        helper.m_177252_(new BlockPos(1, 1, 2), Blocks.f_50069_.m_49966_());
        BlockPos wall = helper.m_177449_(new BlockPos(1, 1, 2));
        BlockPos lower = helper.m_177449_(new BlockPos(1, 1, 1));
        BlockPos upper = lower.m_7494_();
        var hit = new BlockHitResult(
                Vec3.m_82512_(wall).m_82520_(0, 0, -0.5),
                Direction.NORTH, wall, false);
        var context = new UseOnContext(
                level, a, InteractionHand.MAIN_HAND, poster, hit);
        helper.m_246336_(poster.m_41720_().m_6225_(context)
                        == InteractionResult.CONSUME,
                "beaten poster did not hang");
        helper.m_246336_(poster.m_41619_(), "poster item not consumed on hanging");

        BlockState lowerState = level.m_8055_(lower);
        helper.m_246336_(lowerState.m_60713_(ModBlocks.MARK_POSTER.get())
                        && lowerState.m_61143_(MarkPosterBlock.HALF) == DoubleBlockHalf.LOWER
                        && lowerState.m_61143_(MarkPosterBlock.FACING) == Direction.NORTH,
                "lower half wrong: " + lowerState);
        helper.m_246336_(level.m_8055_(upper).m_60713_(ModBlocks.MARK_POSTER.get()), "upper half missing");
        // The cast assumes the lower half carries the poster's block entity. The null check inside
        // the assertion does not guard record() on the next check.
        var entity = (MarkPosterBlockEntity) level.m_7702_(lower);
        helper.m_246336_(entity != null && entity.markId().equals(markId)
                        && entity.isPlacedBy(a.m_20148_()),
                "block entity not filled from the poster");
        helper.m_246336_(entity.record().equals(new CombatRecord(1, 1)),
                "hung tally wrong: " + entity.record());

        // The hung tally reads the live combat record.
        CombatRecords.recordWin(a, MarkRoster.get(markId).orElseThrow());
        helper.m_246336_(entity.record().equals(new CombatRecord(2, 1)),
                "hung tally did not follow the record: " + entity.record());

        // A two-part poster breaks like one: breaking the upper half drops the
        // whole poster as a single item and leaves no half behind.
        BlockState upperState = level.m_8055_(upper);
        // The upper half is broken through the block's own break handler first and only then
        // replaced with air with flag 3, so the drop and the removal of the partner half come from
        // the poster block, not from this call.
        upperState.m_60734_().m_5707_(level, upper, upperState, a);
        level.m_7731_(upper, Blocks.f_50016_.m_49966_(), 3);
        helper.m_246336_(level.m_8055_(lower).m_60795_()
                        && level.m_8055_(upper).m_60795_(),
                "poster halves left behind");
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class,
                new AABB(lower).m_82400_(2.0),
                item -> item.m_32055_().m_41720_() instanceof BountyPosterItem);
        helper.m_246336_(drops.size() == 1, "expected one poster drop, got " + drops.size());
        helper.m_246336_(BountyPosterItem.isBeaten(drops.get(0).m_32055_())
                        && BountyPosterItem.markId(drops.get(0).m_32055_()).equals(markId),
                "dropped poster lost its stamp");
        // The dropped poster is discarded so it does not stay in the shared test area.
        drops.forEach(Entity::m_146870_);
        helper.m_177412_();
    }

    /** Force-complete pays every holder, whatever the range. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_force_complete")
    public static void forceCompletePaysEveryHolder(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerPlayer a = fake(helper, "HolderA", 4, 1.5);
        ServerPlayer far = fake(helper, "HolderFar", 1.5, 70);
        ContractService.take(a, MarkTier.NORMAL, 0);
        ContractService.take(far, MarkTier.NORMAL, 0);
        BoardCard card = board.card(MarkTier.NORMAL, 0);
        String markId = card.markId();
        MarkEntity mark = materialise(helper, card);

        // forceComplete ignores distance: "far" sits about 68.5 blocks away, outside the range in
        // which a kill pays, and is still paid in full.
        List<ServerPlayer> paid = ContractService.forceComplete(
                helper.m_177100_().m_7654_(), card);

        long full = ContractService.reward(MarkTier.NORMAL) + 50L;
        helper.m_246336_(paid.size() == 2, "paid " + paid.size() + " holders, expected 2");
        helper.m_246336_(CreditsApi.getBalance(a) == full && CreditsApi.getBalance(far) == full,
                "balances " + CreditsApi.getBalance(a) + "/" + CreditsApi.getBalance(far)
                        + ", expected " + full);
        helper.m_246336_(parts(a) == 1 && parts(far) == 1, "part rolls "
                + parts(a) + "/" + parts(far));
        helper.m_246336_(CombatRecords
                .record(a, markId).equals(new CombatRecord(1, 0)),
                "win not recorded");
        helper.m_246336_(contract(a).isEmpty() && contract(far).isEmpty(),
                "contracts not ended");
        helper.m_246336_(mark.m_213877_(), "materialised mark left behind");
        helper.m_246336_(board.find(markId).map(BoardCard::status).orElse(null)
                        == CardStatus.CLEARED, "card not CLEARED");
        helper.m_177412_();
    }

    /** A mark death no player is credited with keeps the contract; the mark respawns later. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_no_credit")
    public static void noCreditKeepsContract(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerPlayer a = fake(helper, "HolderA", 4, 1.5);
        ContractService.take(a, MarkTier.ELITE, 0);
        BoardCard card = board.card(MarkTier.ELITE, 0);
        MarkEntity mark = materialise(helper, card);

        // A lava death kills the mark but does not count for the contract.
        mark.m_6469_(helper.m_177100_().m_269111_().m_269233_(), 1000);

        helper.m_246336_(CreditsApi.getBalance(a) == 0, "lava death paid "
                + CreditsApi.getBalance(a));
        helper.m_246336_(contract(a).equals(card.markId()), "contract lost on a no-credit death");
        helper.m_246336_(card.status() == CardStatus.ACTIVE && card.entity() == null,
                "card not waiting for a respawn");
        // The respawn must be at least 5995 ticks after the current game time. That is a little
        // under 6000 ticks (about five minutes) to allow for ticks that pass during the test.
        helper.m_246336_(card.respawnAt() - helper.m_177100_().m_46467_()
                >= 5995L, "respawn not ~5 minutes out");
        helper.m_177412_();
    }

    /** Cancelling a solo contract starts payback; the holder gets nothing. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_cancel")
    public static void cancelStartsPayback(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerPlayer a = fake(helper, "HolderA", 4, 1.5);
        ServerPlayer b = fake(helper, "HolderB", 6, 1.5);
        ContractService.take(a, MarkTier.LEGENDARY, 0);
        BoardCard card = board.card(MarkTier.LEGENDARY, 0);
        MarkEntity mark = materialise(helper, card);

        helper.m_246336_(ContractService.cancel(a), "cancel refused");
        helper.m_246336_(contract(a).isEmpty(), "contract kept after cancel");
        helper.m_246336_(card.status() == CardStatus.PAYBACK
                && a.m_20148_().equals(card.paybackTarget()) && card.holders().isEmpty(),
                "card not PAYBACK against A: " + card.status());
        // The contract entity is removed, not merely repainted.
        helper.m_246336_(mark.m_213877_() && card.entity() == null,
                "contract entity left behind; payback starts as a ghost");

        // Payback blocks new contracts for the canceller, and nobody can join the card.
        helper.m_246336_(ContractService.take(a, MarkTier.NORMAL, 0)
                == ContractService.TakeResult.IN_PAYBACK, "took a contract during payback");
        // B tries the very card that is in payback and is refused with PAYBACK_CARD rather than
        // treated as a co-op join.
        helper.m_246336_(ContractService.take(b, MarkTier.LEGENDARY, 0)
                == ContractService.TakeResult.PAYBACK_CARD, "joined a payback card");
        // A second cancel must return false, because A no longer holds a contract.
        helper.m_277053_(ContractService.cancel(a), "cancelled twice");
        helper.m_177412_();
    }

    /** A co-op holder cancelling just leaves: no payback, the card stays active for the rest. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_coop_cancel")
    public static void coopCancelNoPayback(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerPlayer a = fake(helper, "HolderA", 4, 1.5);
        ServerPlayer b = fake(helper, "HolderB", 6, 1.5);
        // Slot 1 is used rather than slot 0; in this test only the shared holding of one card
        // matters, not which slot it is.
        ContractService.take(a, MarkTier.ELITE, 1);
        ContractService.take(b, MarkTier.ELITE, 1);

        ContractService.cancel(a);

        BoardCard card = board.card(MarkTier.ELITE, 1);
        helper.m_246336_(card.status() == CardStatus.ACTIVE
                        && card.holders().size() == 1 && card.holders().contains(b.m_20148_()),
                "card changed when a co-op holder left");
        helper.m_246336_(board.paybackFor(a.m_20148_()).isEmpty(), "co-op leaver got payback");
        // No payback window: A can take another contract immediately.
        helper.m_246336_(ContractService.take(a, MarkTier.NORMAL, 0) == ContractService.TakeResult.OK,
                "leaver could not take another");
        helper.m_177412_();
    }

    /** The kill that clears the last slot in a tier pays the tier clear bonus. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_tier_bonus")
    public static void tierClearBonus(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerLevel level = helper.m_177100_();
        ServerPlayer a = fake(helper, "HolderA", 4, 1.5);

        // Two of the three normal slots are already cleared.
        board.clear(board.card(MarkTier.NORMAL, 0), level.m_46467_(), level.m_213780_());
        board.clear(board.card(MarkTier.NORMAL, 1), level.m_46467_(), level.m_213780_());

        // A takes and clears the last one: reward, the 50 bonus and the tier clear bonus.
        ContractService.take(a, MarkTier.NORMAL, 2);
        MarkEntity mark = materialise(helper, board.card(MarkTier.NORMAL, 2));
        mark.m_6469_(level.m_269111_().m_269075_(a), 1000);

        // Expected pay is the tier reward, plus the flat 50 every full payout gets, plus 100 for
        // emptying the tier.
        long expected = ContractService.reward(MarkTier.NORMAL)
                + 50L + 100L;
        helper.m_246336_(CreditsApi.getBalance(a) == expected, "tier-clearing kill paid "
                + CreditsApi.getBalance(a) + ", expected " + expected);
        helper.m_177412_();
    }

    /** The part backstop: gated by reputation, one part per day, duplicates sell back. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_broker")
    public static void partBackstop(GameTestHelper helper) {
        ServerPlayer a = fake(helper, "BrokerA", 4, 1.5);
        // Starting at 1000 credits: the part costs 300 (down to 700), and selling it back returns
        // 100 (up to 800).
        CreditsApi.setBalance(a, 1_000);
        ResourceLocation catalog = ContractActionPacket.BROKER_CATALOG;
        helper.m_246336_(BrokerCatalogLoader.get(catalog).isPresent(),
                "bounty_broker catalog not loaded");

        // No contracts cleared: the part is not for sale.
        helper.m_246336_(BrokerService.purchase(a, catalog,
                        "part_harness_frame") == BrokerResult.REQUIREMENT,
                "part sold with no clears");

        // 3 clears, one of them normal tier: the gate opens.
        ReputationApi.set(a, ContractService.CONTRACTS_CLEARED, 3);
        // The gate needs both counters: 3 clears in total and at least one at normal tier.
        ReputationApi.set(a, ContractService.NORMAL_CLEARED, 1);
        helper.m_246336_(BrokerService.purchase(a, catalog,
                        "part_harness_frame") == BrokerResult.OK,
                "gated part refused once earned");
        helper.m_246336_(CreditsApi.getBalance(a) == 700 && parts(a) == 1,
                "part purchase did not charge 300 / give 1");

        // One normal-band part per in-game day.
        helper.m_246336_(BrokerService.purchase(a, catalog,
                        "part_left_servo") == BrokerResult.SOLD_OUT,
                "second normal-band part the same day");
        // A duplicate sells back for 100.
        helper.m_246336_(BrokerService.sell(a, catalog,
                        "part_harness_frame") == BrokerResult.OK
                        && CreditsApi.getBalance(a) == 800 && parts(a) == 0,
                "duplicate did not sell for 100");
        // This purchase is a different item from the parts, so the one-part-per-day limit must not
        // block it.
        helper.m_246336_(BrokerService.purchase(a, catalog,
                        "stim") == BrokerResult.OK,
                "Stim Charge I refused");

        // Reputation counters stay on the player, so they are zeroed here so later tests that
        // reuse this name start from zero.
        ReputationApi.set(a, ContractService.CONTRACTS_CLEARED, 0);
        ReputationApi.set(a, ContractService.NORMAL_CLEARED, 0);
        helper.m_177412_();
    }

    /** The board reopens from the tabs, but only where a board block stands. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_reopen")
    public static void boardReopensFromTabs(GameTestHelper helper) {
        // Start from a freshly reset board.
        freshWorldBoard(helper);
        ServerPlayer a = fake(helper, "ReopenA", 1.5, 1.5);
        BlockPos board = helper.m_177449_(new BlockPos(1, 2, 1));
        BlockPos empty = helper.m_177449_(new BlockPos(3, 2, 3));
        // The board block is placed only at (1,2,1); (3,2,3) is left empty, which is the case
        // where opening must fail.
        helper.m_177252_(new BlockPos(1, 2, 1), ModBlocks.BOUNTY_BOARD.get().m_49966_());

        helper.m_277053_(BoardTabs.openBoard(a, empty),
                "board opened where none stands");
        helper.m_246336_(BoardTabs.openBoard(a, board),
                "board did not reopen at its block");
        // The open menu must be a BoardMenu bound to the board's own position, not just any menu.
        helper.m_246336_(a.f_36096_ instanceof BoardMenu menu
                && board.equals(menu.pos()), "reopened menu is not the board at " + board);
        // The menu is closed between the two open checks, so the second check cannot pass on the
        // menu left from the first.
        a.m_6915_();

        // The Broker return path reopens the board it came from.
        helper.m_246336_(BrokerReturns
                        .open(ContractService.BOARD_RETURN, a, board)
                        && a.f_36096_ instanceof BoardMenu,
                "Broker return did not reopen the board");
        a.m_6915_();
        // The board block is replaced with air at the end so the shared area holds no board for
        // later tests.
        helper.m_177252_(new BlockPos(1, 2, 1), Blocks.f_50016_.m_49966_());
        helper.m_177412_();
    }

    /**
     * The status readout tracks the contract state: bearing, band and pay
     * while hunting, the payback state once cancelled, and nothing at all
     * with no contract.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "board_status")
    public static void statusReadoutFollowsContract(GameTestHelper helper) {
        BoardSavedData board = freshWorldBoard(helper);
        ServerPlayer a = fake(helper, "StatusA", 4, 1.5);

        // With no contract id and no card, the readout must be empty rather than partly filled.
        helper.m_246336_(ContractService.status(a, "", null).isEmpty(),
                "readout not empty with no contract");

        helper.m_246336_(ContractService.take(a, MarkTier.NORMAL, 0) == ContractService.TakeResult.OK,
                "take refused");
        BoardCard card = board.card(MarkTier.NORMAL, 0);
        ContractStatusPacket hunting = ContractService.status(a, contract(a), card);
        helper.m_246336_(card.markId().equals(hunting.markId()) && !hunting.payback(),
                "readout does not name the contract mark");
        helper.m_246336_(!hunting.bearing().isEmpty() && !hunting.band().isEmpty(),
                "readout has no bearing / band although the mark is placed");
        helper.m_246336_(hunting.reward() == ContractService.reward(MarkTier.NORMAL),
                "readout pay is not the tier reward");

        helper.m_246336_(ContractService.cancel(a), "cancel refused");
        // After the cancel the player holds no contract and no card is passed in. The payback
        // state must still name the mark, which is then read from the board's payback record.
        ContractStatusPacket hunted = ContractService.status(a, "", null);
        helper.m_246336_(hunted.payback() && card.markId().equals(hunted.markId()),
                "payback readout does not name the hunter");
        helper.m_177412_();
    }
}
