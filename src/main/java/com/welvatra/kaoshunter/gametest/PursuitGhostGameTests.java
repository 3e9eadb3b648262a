package com.welvatra.kaoshunter.gametest;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.ghost.GhostTicker;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the pursuit ghost and the materialised pursuit mark: position,
 * jam, death and loss, which need a live level.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class PursuitGhostGameTests {

    private PursuitGhostGameTests() {}

    private static final String TEMPLATE = "empty";

    /** The online set the ticker's resolver reads — so a player can log off. */
    private static final Map<UUID, ServerPlayer> ONLINE = new HashMap<>();

    private static ServerPlayer fake(GameTestHelper helper, String tag) {
        // A name-based UUID from the tag gives the same player identity on every run, which is why
        // leftover pursuits naming it must be purged below.
        UUID uuid = UUID.nameUUIDFromBytes(("fok_hunter_pursuit_" + tag).getBytes());
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(uuid, "[" + tag + "]"));
        Vec3 at = helper.m_177227_(new Vec3(1.5, 1.0, 1.5));
        player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        ONLINE.put(uuid, player);

        // The shared board is never cleared, so an earlier test's pursuit may
        // still name this deterministic UUID; drop any such leftovers.
        BoardSavedData leftovers = ContractService.board(helper.m_177100_().m_7654_());
        // Removal happens inside forEach over pursuits(); this relies on pursuits() returning a
        // view that tolerates removal while streaming.
        leftovers.pursuits().stream()
                .filter(card -> uuid.equals(card.paybackTarget()))
                .forEach(card -> leftovers.removePursuit(card.missionId()));

        // Players in ONLINE win over the server's list, so removing one from the map makes the
        // ticker treat that player as logged off even though the fake player still exists.
        ContractService.playerResolver = (server, id) -> ONLINE.containsKey(id)
                ? ONLINE.get(id)
                : server.m_6846_().m_11259_(id);
        return player;
    }

    private static BoardCard pursue(GameTestHelper helper, ServerPlayer target, double bps) {
        BoardSavedData board = ContractService.board(helper.m_177100_().m_7654_());
        // Picks the first elite mark not already in play, so parallel or leftover pursuits never
        // share a mark id; throws if every elite mark is taken.
        String elite = MarkRoster.ofTier(MarkTier.ELITE).stream()
                .map(MarkDefinition::id)
                .filter(id -> !board.markInPlay(id))
                .findFirst().orElseThrow();
        BoardCard card = new BoardCard(elite);
        card.setStatus(CardStatus.PURSUIT);
        card.setMissionId(UUID.randomUUID());
        card.setPaybackTarget(target.m_20148_());
        card.setSpeed(bps);
        board.putPursuit(card);
        return card;
    }

    // ---- the ghost ----

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_hunt")
    public static void pursuitClosesPausesAndJams(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Chased");
        BoardCard card = pursue(helper, player, 3.0);
        BoardSavedData board = ContractService.board(level.m_7654_());
        long now = level.m_46467_();

        try {
            // A mark 300 away closes at 3 b/s — 30 blocks in 10 seconds.
            card.setMarkPos(BlockPos.m_274561_(player.m_20185_() + 300, player.m_20186_(), player.m_20189_()));
            // Backdating the last tick by 200 ticks gives the ticker ten seconds of elapsed time
            // to move the ghost: 3 b/s times 10 s is 30 blocks.
            card.setLastGhostTick(now - 200);
            GhostTicker.tick(level.m_7654_(), board);
            // Distance closed is the starting 300 minus the remaining x gap, so a result near 30
            // means the card's speed was used.
            double closed = 300 - (card.markPos().m_123341_() - player.m_20185_());
            helper.m_246336_(Math.abs(closed - 30) <= 1.5,
                    "closed " + closed + " blocks in 10 s at 3.0 b/s, expected ~30");
            // Guards the test itself: if the configured default also moved about 30 blocks in ten
            // seconds, a pass would not prove the card speed was read.
            helper.m_246336_(HunterConfig.PAYBACK_BLOCKS_PER_SECOND.get() * 10 < 25,
                    "test would not tell the speeds apart");
            helper.m_246336_(card.lastGhostTick() == now, "ghost tick stamped");

            // Offline: the ghost stops.
            ONLINE.remove(player.m_20148_());
            BlockPos pausedAt = card.markPos();
            card.setLastGhostTick(now - 200);
            GhostTicker.tick(level.m_7654_(), board);
            helper.m_246336_(card.markPos().equals(pausedAt), "ghost moved while the target was offline");

            // Offline time is NOT caught up — logging back in does not teleport the mark.
            ONLINE.put(player.m_20148_(), player);
            // No backdating here, so this tick only checks that the ten seconds set before going
            // offline are not spent on return.
            GhostTicker.tick(level.m_7654_(), board);
            helper.m_246336_(card.markPos().equals(pausedAt), "offline time was caught up on return");

            // Jammed: still.
            card.setJamUntil(now + 1000);
            card.setLastGhostTick(now - 200);
            GhostTicker.tick(level.m_7654_(), board);
            helper.m_246336_(card.markPos().equals(pausedAt), "ghost moved while jammed");

            // Jam over: still, but time is not caught up — a ten-second jam does not
            // yank it the rest of the way, or the jam had no effect at all.
            card.setJamUntil(0L);
            // The stamp from the jammed tick is left as is, so any movement here would mean the
            // jam period was caught up.
            GhostTicker.tick(level.m_7654_(), board);
            helper.m_246336_(card.markPos().equals(pausedAt), "jam time was caught up");

            // A negative speed on the card falls back to the configured default.
            card.setSpeed(-1);
            helper.m_246336_(PaybackService.blocksPerSecond(card)
                    == HunterConfig.PAYBACK_BLOCKS_PER_SECOND.get(), "default speed");
        } finally {
            board.removePursuit(card.missionId());
        }
        helper.m_177412_();
    }

    // ---- materialisation ----

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_materialise")
    public static void pursuitMaterialisesOutdoorsAsAPursuitMark(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Outside");
        BoardCard card = pursue(helper, player, 3.0);
        BoardSavedData board = ContractService.board(level.m_7654_());
        long now = level.m_46467_();

        try {
            // The ghost is 60 blocks away.
            card.setMarkPos(player.m_20183_().m_122030_(60));

            // Indoors: blocked, and the reason says so.
            helper.m_246336_("player indoors".equals(PaybackService.blockedReason(card, player, now)),
                    "indoors must block: " + PaybackService.blockedReason(card, player, now));
            helper.m_246336_(!PaybackService.tryMaterialise(level.m_7654_(), card, player, now)
                            && card.entity() == null,
                    "no mark for a player indoors");

            // Move the player onto the open surface.
            BlockPos floor = helper.m_177449_(new BlockPos(1, 1, 1));
            int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                    floor.m_123341_(), floor.m_123343_()) + 1;
            player.m_6027_(floor.m_123341_() + 0.5, top, floor.m_123343_() + 0.5);

            // Reset the cooldown the indoors refusal set.
            card.setLastPaybackAttempt(Long.MIN_VALUE / 2);

            helper.m_246336_(PaybackService.blockedReason(card, player, now) == null,
                    "outdoors should be allowed: " + PaybackService.blockedReason(card, player, now));

            // Materialising can still fail outdoors, so both outcomes are accepted and the miss
            // branch checks that the attempt was still recorded.
            boolean materialised = PaybackService.tryMaterialise(level.m_7654_(), card, player, now);
            if (materialised) {
                MarkEntity mark = PaybackService.lastMaterialised();
                helper.m_246336_(mark != null && mark.m_20148_().equals(card.entity()),
                        "card holds the new mark");
                // On a live entity: a pursuit mark only — not payback, contract
                // or world encounter.
                helper.m_246336_(mark.isPursuitMark()
                        && !mark.isPaybackMark() && !mark.isContractMark() && !mark.isWorldEncounter(),
                        "pursuit role only");
                helper.m_246336_(card.missionId().equals(mark.mission())
                        && player.m_20148_().equals(mark.paybackTarget()),
                        "mission / target on the mark");
                helper.m_246336_(mark.m_5743_().m_135815_().startsWith("entities/mark_world_"),
                        "world loot table, got " + mark.m_5743_());
                // Discard the mark so it does not outlive the test.
                mark.m_146870_();
            } else {
                helper.m_246336_(card.entity() == null
                        && card.lastPaybackAttempt() == now, "a miss still spends the attempt");
            }
        } finally {
            board.removePursuit(card.missionId());
        }
        helper.m_177412_();
    }

    // ---- the live mark ----

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "pursuit_mark")
    public static void pursuitMarkLockJamAndDeath(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer player = fake(helper, "Locked");
        BoardCard card = pursue(helper, player, 3.0);
        BoardSavedData board = ContractService.board(level.m_7654_());

        MarkEntity mark = ModEntities.MARK.get().m_20615_(level);
        Vec3 at = helper.m_177227_(new Vec3(3.5, 1.0, 3.5));
        mark.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0f, 0f);
        mark.applyMark(MarkRoster.get(card.markId()).orElseThrow());
        mark.setPursuit(card.missionId(), player.m_20148_());
        // The mark's AI is switched off here, so its target changes come only from
        // tickPursuitMark.
        mark.m_21557_(true);
        level.m_7967_(mark);
        card.setEntity(mark.m_20148_());

        // Record whether the death listener hears of this mark.
        boolean[] told = new boolean[1];
        // The flag is a one-element array because a lambda may only capture effectively final
        // locals; |= keeps it true once set.
        PaybackService.onPursuitDeath((dead, killed) ->
                told[0] |= dead.missionId().equals(card.missionId()) && killed == mark);

        PaybackService.tickPursuitMark(level, mark);
        helper.m_246336_(mark.m_6084_() && mark.m_5448_() == player, "locks onto the target in range");
        helper.m_246336_(mark.m_20183_().equals(card.markPos()), "position written back");

        // Jammed: the lock drops.
        card.setJamUntil(level.m_46467_() + 200L);
        // A waypoint is set during the jam, presumably so the mark has somewhere to go other than
        // the locked player.
        card.setWaypoint(player.m_20183_());
        PaybackService.tickPursuitMark(level, mark);
        helper.m_246336_(mark.m_6084_() && mark.m_5448_() == null, "jammed: lock dropped");

        // Jam over: the lock comes back unaided.
        card.setJamUntil(0L);
        PaybackService.tickPursuitMark(level, mark);
        helper.m_246336_(mark.m_5448_() == player, "jam over: lock back");

        // Death: the card dies with it, and the death listener is told.
        mark.m_6469_(level.m_269111_().m_269075_(player), 1000f);
        helper.m_246336_(board.pursuit(card.missionId()).isEmpty(), "death removes the pursuit card");
        helper.m_246336_(told[0], "the death listener heard it");

        // A mark the world holds with no card behind it is culled, not ticked into freedom.
        MarkEntity stray = ModEntities.MARK.get().m_20615_(level);
        stray.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0f, 0f);
        stray.applyMark(MarkRoster.get(card.markId()).orElseThrow());
        // A random mission id that no card holds makes this mark an orphan for the next tick.
        stray.setPursuit(UUID.randomUUID(), player.m_20148_());
        stray.m_21557_(true);
        level.m_7967_(stray);
        PaybackService.tickPursuitMark(level, stray);
        helper.m_246336_(stray.m_213877_(), "orphan pursuit mark removed");

        helper.m_177412_();
    }
}
