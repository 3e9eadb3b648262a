package com.welvatra.kaoshunter.gametest;

import com.welvatra.kaoshunter.api.BountyTargets;
import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.api.Pursuits;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.registry.ModEntities;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the {@link Pursuits} API: starting, moving, jamming, retargeting, turning to
 * payback and ending a pursuit, called directly.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class PursuitApiGameTests {

    /**
     * Every test here runs in the empty structure, so nothing in the world competes with the fake
     * players or the marks the tests spawn.
     */
    private static final String TEMPLATE = "empty";

    private PursuitApiGameTests() {}

    /** Fake players we control: the player resolver finds them as online. */
    private static final java.util.Map<java.util.UUID, ServerPlayer> ONLINE =
            new java.util.HashMap<>();

    /**
     * The UUID is derived from the tag, so the same tag always yields the same account across
     * tests and runs; that is why leftover pursuits on the persistent board must be cleared.
     */
    private static ServerPlayer fake(GameTestHelper helper, String tag) {
        ServerLevel level = helper.m_177100_();
        java.util.UUID id =
                java.util.UUID.nameUUIDFromBytes(("fok_hunter_pursuit_api_" + tag).getBytes());
        ServerPlayer player = FakePlayerFactory.get(level,
                new com.mojang.authlib.GameProfile(id, "[" + tag + "]"));
        var pos = helper.m_177227_(new Vec3(1.5D, 1.0D, 1.5D));
        player.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        ONLINE.put(id, player);
        // A previous test may have left pursuits against this account on the persistent board;
        // clear them first, so what we assert is the state this test made, not debris.
        BoardSavedData leftovers =
                ContractService.board(level.m_7654_());
        leftovers.pursuits().stream().filter(c -> id.equals(c.paybackTarget()))
                .forEach(c -> leftovers.removePursuit(c.missionId()));
        // Replaces the resolver for the whole server. Fake players are not in the real player
        // list, so they are looked up in ONLINE first and anything else falls through to the
        // server's player list.
        ContractService.playerResolver = (srv, uuid) -> ONLINE.containsKey(uuid)
                ? ONLINE.get(uuid) : srv.m_6846_().m_11259_(uuid);
        return player;
    }

    /** Materialises the pursuit's GHOST mark as a live, pursuit-bound Mark Entity. */
    private static MarkEntity liveMark(GameTestHelper helper,
            BoardCard card, ServerPlayer target) {
        // Binding the mark to the card's mission and target and writing its UUID back onto the
        // card is what makes the card read as live. Without setEntity, state() would still report
        // a ghost and closeIn would still move it.
        ServerLevel level = helper.m_177100_();
        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        var pos = helper.m_177227_(new Vec3(3.5D, 1.0D, 3.5D));
        mark.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        mark.applyMark(MarkRoster.get(card.markId()).orElseThrow());
        mark.setPursuit(card.missionId(), target.m_20148_());
        // Keeps the mark standing still, so the test's own actions decide its fate rather than its
        // movement.
        mark.m_21557_(true);
        level.m_7967_(mark);
        card.setEntity(mark.m_20148_());
        return mark;
    }

    /** start() files a GHOST, pursuit-flagged mark behind the target, and state/withdraw see it. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_api_start")
    public static void startPlacesAGhostBehindTheTarget(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer player = fake(helper, "Runner");
        BoardSavedData board = ContractService.board(server);
        java.util.UUID mission = java.util.UUID.randomUUID();
        // The destination is 800 blocks along +x, so "behind the runner" means the ghost should
        // land at negative dx.
        Vec3 destination = player.m_20182_().m_82520_(800.0D, 0.0D, 0.0D);

        try {
            // A real distance from the player, watched at 3x.
            Optional<String> handle = Pursuits.start(player, MarkTier.ELITE, mission,
                    new Pursuits.Rules(250.0D, 350.0D, 3.0D, destination));
            helper.m_246336_(handle.isPresent(), "started");

            BoardCard card = board.pursuit(mission).orElseThrow();
            helper.m_246336_(card.status() == CardStatus.PURSUIT
                    && card.speed() == 3.0D
                    && player.m_20148_().equals(card.paybackTarget()),
                    "card fields");
            helper.m_246336_(MarkRoster.get(card.markId())
                    .map(m -> m.tier() == MarkTier.ELITE).orElse(false), "elite mark");

            // The ghost starts within the start range, behind the target, away from the destination.
            double dx = card.markPos().m_123341_() + 0.5D - player.m_20185_();
            double dz = card.markPos().m_123343_() + 0.5D - player.m_20189_();
            double gap = Math.sqrt(dx * dx + dz * dz);
            // The rules ask for 250 to 350 blocks. The two-block slack covers the +0.5
            // block-centre offset and the rounding to a block position.
            helper.m_246336_(gap >= 248.0D && gap <= 352.0D, "start distance " + gap);
            // With the destination at +x and a start gap of at least 250, anything past -200 means
            // the ghost was placed on the far side from the destination.
            helper.m_246336_(dx < -200.0D,
                    "ghost should start behind the runner (destination is +x), dx " + dx);

            // One mission, one pursuit.
            helper.m_246336_(Pursuits.start(player, MarkTier.ELITE, mission,
                    new Pursuits.Rules(250.0D, 350.0D, 3.0D, null)).isEmpty(), "one pursuit per mission");

            // state reports the ghost's distance and mark.
            Optional<Pursuits.State> state = Pursuits.state(server, mission);
            // A distance within two blocks of the gap measured above shows state() reports the
            // ghost's stored position, not an estimate.
            helper.m_246336_(state.isPresent() && !state.get().live()
                    && Math.abs(state.get().distance() - gap) < 2.0D
                    && state.get().markId().equals(card.markId()), "state " + state);

            // A tier whose pool is spent is refused: fill every legendary mark, then ask again.
            java.util.List<java.util.UUID> filler = new java.util.ArrayList<>();
            // The loop makes one attempt per legendary mark and keeps only the successes, so it
            // still ends if some legendary marks were already in play; either way the pool ends up
            // spent.
            for (int i = 0; i < MarkRoster.ofTier(MarkTier.LEGENDARY).size(); i++) {
                java.util.UUID other = java.util.UUID.randomUUID();
                if (Pursuits.start(player, MarkTier.LEGENDARY, other,
                        new Pursuits.Rules(250.0D, 350.0D, 3.0D, null)).isPresent()) {
                    filler.add(other);
                }
            }
            helper.m_246336_(Pursuits.start(player, MarkTier.LEGENDARY,
                    java.util.UUID.randomUUID(), new Pursuits.Rules(250.0D, 350.0D, 3.0D, null)).isEmpty(),
                    "no free legendary mark \u2192 refused");
            // The fillers are withdrawn inside the try, so if an assertion fails first they stay
            // on the persistent board.
            filler.forEach(other -> Pursuits.end(server, other, Pursuits.Outcome.WITHDRAW));
        } finally {
            // Runs even when an assertion throws, so this mission's card never leaks into later
            // tests; the withdrawn check after it relies on that.
            Pursuits.end(server, mission, Pursuits.Outcome.WITHDRAW);
        }
        helper.m_246336_(board.pursuit(mission).isEmpty(), "withdrawn");
        helper.m_177412_();
    }

    /** closeIn moves the ghost nearer and stops at the materialise range plus a margin; jam,
     *  retarget and withdraw act on the card. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_api_ops")
    public static void closeInRetargetJamAndWithdraw(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer player = fake(helper, "Sleeper");
        ServerPlayer helperPlayer = fake(helper, "Helper");
        BoardSavedData board = ContractService.board(server);
        java.util.UUID mission = java.util.UUID.randomUUID();

        Pursuits.start(player, MarkTier.NORMAL, mission,
                new Pursuits.Rules(300.0D, 300.0D, 3.0D, null)).orElseThrow();
        BoardCard card = board.pursuit(mission).orElseThrow();

        // The floor closeIn stops at is the materialise range plus 16 blocks. With a materialise
        // range of 64, that floor is 80: 300 to 150 succeeds, and the next step of 150 stops at
        // 80, not zero.
        double floor = HunterConfig.MATERIALISE_RANGE.get() + 16.0D;

        helper.m_246336_(Pursuits.closeIn(server, mission, 150.0D), "moved");
        double after = Pursuits.state(server, mission).orElseThrow().distance();
        helper.m_246336_(Math.abs(after - 150.0D) < 2.0D, "300 \u2192 150, got " + after);

        // Closing in stops at the floor, not at zero.
        Pursuits.closeIn(server, mission, 150.0D);
        double clamped = Pursuits.state(server, mission).orElseThrow().distance();
        helper.m_246336_(clamped >= floor - 1.5D && clamped <= floor + 1.5D,
                "clamped at " + floor + ", got " + clamped);
        // Already at the floor, a further closeIn returns false rather than moving by zero.
        helper.m_246336_(!Pursuits.closeIn(server, mission, 150.0D), "nothing left to close");

        // jam: a stall, and it leaves a waypoint.
        long now = helper.m_177100_().m_46467_();
        // The stall runs to game time plus the given ticks, and the waypoint is the target's block
        // at the moment of jamming.
        helper.m_246336_(Pursuits.jam(server, mission, 1200) && card.jamUntil() == now + 1200L
                && player.m_20183_().equals(card.waypoint()), "jam sets the stall and the waypoint");
        // jamFor works by player rather than mission and returns how many cards it jammed; exactly
        // one pursuit hunts this player.
        helper.m_246336_(Pursuits.jamFor(player, 600) == 1, "jamFor finds the card hunting the player");

        // retarget: the pursuit now hunts the helper.
        helper.m_246336_(Pursuits.retarget(server, mission, helperPlayer)
                && helperPlayer.m_20148_().equals(card.paybackTarget()), "retargeted");

        // withdraw a live mark: the entity goes with the card.
        MarkEntity mark = liveMark(helper, card, helperPlayer);
        // Once the card has an entity, closeIn refuses it: only the ghost position is moved.
        helper.m_246336_(!Pursuits.closeIn(server, mission, 50.0D), "a live mark is not moved");
        helper.m_246336_(Pursuits.state(server, mission).orElseThrow().live(), "state reads live");
        helper.m_246336_(Pursuits.end(server, mission, Pursuits.Outcome.WITHDRAW)
                && mark.m_213877_() && board.pursuit(mission).isEmpty(),
                "withdraw removes the card and the live mark");
        helper.m_177412_();
    }

    /** toPayback turns a pursuit into a payback against its target. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_api_payback")
    public static void abandonTurnsPursuitIntoPayback(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Quitter");
        BoardSavedData board = ContractService.board(server);
        java.util.UUID mission = java.util.UUID.randomUUID();

        Pursuits.start(player, MarkTier.ELITE, mission,
                new Pursuits.Rules(300.0D, 300.0D, 3.0D, null)).orElseThrow();
        BoardCard card = board.pursuit(mission).orElseThrow();
        MarkEntity mark = liveMark(helper, card, player);

        // A pursuit-bound Mark is NOT an engagement.
        helper.m_246336_(mark.isPursuitMark() && Engagements.hunterEngagement(player).isEmpty(),
                "pursued, not yet engaged by Hunter");

        helper.m_246336_(Pursuits.toPayback(server, mission), "turned");
        // A negative speed is the same value a plain card keeps by default.
        helper.m_246336_(card.status() == CardStatus.PAYBACK && card.speed() < 0.0D,
                "payback status, payback speed");
        // Off the board, like a pursuit: never a roster slot, always findable by target.
        helper.m_246336_(board.paybackFor(player.m_20148_()).filter(c -> c == card).isPresent(),
                "paybackFor finds the off-board card");
        helper.m_246336_(Engagements.hunterEngagement(player).isPresent(),
                "the player is now engaged (payback)");

        // During payback no contract can be taken, and the mark carries payback loot.
        helper.m_246336_(ContractService.take(player, MarkTier.NORMAL, 0)
                != ContractService.TakeResult.OK, "no contract during payback");
        helper.m_246336_(mark.isPaybackMark() && !mark.isPursuitMark()
                && mark.m_5743_().m_135815_().startsWith("entities/mark_payback_"),
                "payback mark, payback loot");
        // Zero cleared and the mark still alive: a card turned to payback no longer belongs to the
        // mission, so mission cleanup skips it.
        helper.m_246336_(MarkSummons.clearMission(server, mission) == 0 && mark.m_6084_(),
                "mission cleanup leaves the payback mark alone");

        helper.m_246336_(!Pursuits.toPayback(server, mission), "cannot turn twice");

        // Killing the mark ends the payback.
        mark.m_6469_(level.m_269111_().m_269075_(player), 1000.0F);
        helper.m_246336_(board.pursuit(mission).isEmpty() && board.paybackFor(player.m_20148_()).isEmpty(),
                "the mark's death ends the payback");
        helper.m_246336_(Engagements.hunterEngagement(player).isEmpty(), "free again");
        helper.m_177412_();
    }

    /** A turned payback is moved by the ghost pass, and ends when its player dies. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_api_payback_death")
    public static void turnedPaybackEndsOnPlayerDeath(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer player = fake(helper, "Doomed");
        BoardSavedData board = ContractService.board(server);
        java.util.UUID mission = java.util.UUID.randomUUID();

        Pursuits.start(player, MarkTier.NORMAL, mission,
                new Pursuits.Rules(300.0D, 300.0D, 3.0D, null)).orElseThrow();
        Pursuits.toPayback(server, mission);
        BoardCard card = board.pursuit(mission).orElseThrow();

        // Backdate the last ghost tick so the pass moves the ghost.
        long now = helper.m_177100_().m_46467_();
        // Backdating 200 ticks gives the ghost pass elapsed time to act on. A last tick equal to
        // now could leave the position unchanged and make the assertion flaky.
        card.setLastGhostTick(now - 200L);
        BlockPos before = card.markPos();
        com.welvatra.kaoshunter.ghost.GhostTicker.tick(server, board);
        helper.m_246336_(!card.markPos().equals(before),
                "the turned payback's ghost is hunted by the ghost pass");

        // The player's death ends the payback.
        helper.m_246336_(com.welvatra.kaoshunter.payback.PaybackService
                .endForPlayer(server, player.m_20148_()), "ended");
        helper.m_246336_(board.pursuit(mission).isEmpty(),
                "off-board payback removed, not reopened");
        helper.m_177412_();
    }

    /** onKilled fires for a taken pursuit; positionsFor publishes the ghost to its target only;
     *  a live pursuer shows too. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_api_tracker")
    public static void killListenerAndTracker(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Tracked");
        ServerPlayer other = fake(helper, "Bystander");
        BoardSavedData board = ContractService.board(server);
        java.util.UUID mission = java.util.UUID.randomUUID();

        Pursuits.start(player, MarkTier.NORMAL, mission,
                new Pursuits.Rules(300.0D, 300.0D, 3.0D, null)).orElseThrow();
        BoardCard card = board.pursuit(mission).orElseThrow();

        // Ghost on the target's tracker, flagged Pursuit, on its own mission — nobody else's.
        card.setMarkPos(player.m_20183_().m_122030_(40));
        java.util.List<CompoundTag> tracker = BountyTargets.positionsFor(player);
        helper.m_246336_(tracker.stream().anyMatch(t -> t.m_128471_("Ghost")
                && t.m_128471_("Pursuit") && "payback".equals(t.m_128461_("Kind"))
                && mission.equals(t.m_128342_("Mission"))), "ghost on the target's tracker: " + tracker);
        helper.m_246336_(BountyTargets.positionsFor(other).stream()
                .noneMatch(t -> t.m_128441_("Mission") && mission.equals(t.m_128342_("Mission"))),
                "hidden from others");

        // Out of range: the ghost is not shown.
        card.setMarkPos(player.m_20183_().m_122030_(200));
        helper.m_246336_(BountyTargets.positionsFor(player).stream()
                .noneMatch(t -> t.m_128471_("Ghost")), "out of range: not shown");

        // A live pursuer shows as a tracked mark too.
        MarkEntity mark = liveMark(helper, card, player);
        helper.m_246336_(BountyTargets.positionsFor(player).stream()
                .anyMatch(t -> !t.m_128471_("Ghost") && t.m_128471_("Pursuit")
                && "payback".equals(t.m_128461_("Kind"))), "live pursuer on the tracker");
        helper.m_246336_(BountyTargets.positionsFor(other).stream()
                .noneMatch(t -> t.m_128441_("Mission") && mission.equals(t.m_128342_("Mission"))),
                "live pursuer hidden from others");

        // The kill hears the mission id and the killer.
        java.util.UUID[] heard = {null};
        ServerPlayer[] killer = {null};
        // The listener filters by mission because listeners registered by other tests may hear
        // other kills too.
        Pursuits.onKilled((id, k) -> { if (mission.equals(id)) { heard[0] = id; killer[0] = k; } });
        mark.m_6469_(level.m_269111_().m_269075_(player), 1000.0F);
        helper.m_246336_(mission.equals(heard[0]) && killer[0] == player,
                "onKilled heard mission and killer");
        helper.m_246336_(board.pursuit(mission).isEmpty(), "card gone");
        helper.m_177412_();
    }
}
