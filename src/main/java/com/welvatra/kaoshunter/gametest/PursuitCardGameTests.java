package com.welvatra.kaoshunter.gametest;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for pursuit data on {@link BoardCard}.
 *
 * <p>Besides the board's slots, a card can be a live pursuit (and later a payback). These tests
 * prove the record survives save and load, an unset pursuit leaves a plain card at its defaults,
 * and a pursuit never lands on the board's slots.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class PursuitCardGameTests {

    private static final String TEMPLATE = "empty";

    private PursuitCardGameTests() {}

    /** Every pursuit field survives save and load, and a plain board card keeps their defaults. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void pursuitCardRoundTrip(GameTestHelper helper) {
        UUID mission = UUID.randomUUID();
        UUID target = UUID.randomUUID();
        // Index 0 assumes the roster has at least one elite mark.
        String markId = MarkRoster.ofTier(MarkTier.ELITE).get(0).id();

        BoardCard card = pursuitCard(markId, mission, target);
        BoardCard loaded = BoardCard.load(card.save());

        helper.m_246336_(loaded.status() == CardStatus.PURSUIT, "status");
        helper.m_246336_(mission.equals(loaded.missionId()) && target.equals(loaded.paybackTarget()),
                "mission / target");
        // These values are the ones set in pursuitCard; each field is checked after the save and
        // load round trip.
        helper.m_246336_(loaded.speed() == 3.0D && loaded.jamUntil() == 12345L, "speed / jam");
        helper.m_246336_(new BlockPos(100, 70, -200).equals(loaded.markPos())
                && loaded.hp() == 55.5F && loaded.lastGhostTick() == 777L, "ghost state");
        // A card that was never a pursuit keeps every pursuit field at its default.
        BoardCard plain = BoardCard.load(new BoardCard(markId).save());
        // Loading a card saved with no pursuit data must give negative speed, a null mission and
        // no jam, not zero or garbage.
        helper.m_246336_(plain.speed() < 0.0D && plain.missionId() == null && plain.jamUntil() == 0L,
                "board card defaults");

        // reset() has to clear the pursuit fields as well, or a reused card would still carry the
        // old mission.
        loaded.reset();
        helper.m_246336_(loaded.missionId() == null && loaded.speed() < 0.0D
                && loaded.jamUntil() == 0L, "reset clears pursuit fields");
        helper.m_177412_();
    }

    /**
     * A pursuit card is filed off the board: it never changes a slot, is not found by slot
     * lookups or touched by a refill, and survives the board's saved data.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void pursuitStaysOffTheBoard(GameTestHelper helper) {
        // A fresh, unsaved board, so no other test's pursuits or slots are involved here.
        BoardSavedData board = new BoardSavedData();
        board.ensurePosted(helper.m_177100_().m_213780_());
        List<BoardCard> slotsBefore = board.cards();
        // Pick a mark that is NOT on the board, so the pursuit cannot 'be' it.
        String markId = MarkRoster.all().stream().map(m -> m.id())
                .filter(id -> slotsBefore.stream().noneMatch(c -> c.markId().equals(id)))
                .findFirst().orElseThrow();
        UUID mission = UUID.randomUUID();
        UUID target = UUID.randomUUID();

        board.putPursuit(pursuitCard(markId, mission, target));

        // It is there ...
        helper.m_246336_(board.pursuit(mission).isPresent() && board.pursuits().size() == 1,
                "filed off-board");
        // ... but the board is exactly as it was.
        helper.m_246336_(board.cards().size() == slotsBefore.size()
                && board.find(markId).isEmpty(), "slots and lookups never see it");
        // paybackFor finds only cards with PAYBACK status, even when the target matches.
        helper.m_246336_(board.paybackFor(target).isEmpty(), "a pursuit is not a payback");
        // ... yet the mark counts as in play.
        helper.m_246336_(board.markInPlay(markId), "but the mark counts as in play");

        // A refill cannot touch it either.
        long gameTime = helper.m_177100_().m_46467_();
        board.fillResting(gameTime, helper.m_177100_().m_213780_());
        helper.m_246336_(board.cards().size() == slotsBefore.size()
                && board.find(markId).isEmpty(), "refill leaves it alone");

        // Survives the board's saved data, still off the board, still a PURSUIT.
        BoardSavedData loaded = BoardSavedData.load(board.m_7176_(new CompoundTag()));
        helper.m_246336_(loaded.pursuit(mission).map(c -> c.status() == CardStatus.PURSUIT
                && c.speed() == 3.0D && target.equals(c.paybackTarget())).orElse(false),
                "pursuit survives the board's saved data");
        helper.m_246336_(loaded.cards().size() == slotsBefore.size()
                && loaded.find(markId).isEmpty(), "still off the board after load");

        // removePursuit takes a pursuit out.
        helper.m_246336_(loaded.removePursuit(mission).isPresent() && loaded.pursuits().isEmpty(),
                "removed");
        helper.m_246336_(!loaded.markInPlay(markId), "no longer in play");

        // A pursuit without a mission id is refused.
        try {
            BoardCard missionless = new BoardCard(markId);
            loaded.putPursuit(missionless);
            helper.m_177284_("a pursuit without a mission id must be refused");
        } catch (IllegalArgumentException expected) {
            // Refused, as required.
        }
        helper.m_177412_();
    }

    /**
     * The board screen sync carries only the board's slots: a pursuit filed next to them never
     * reaches the player.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void boardScreenExcludesPursuits(GameTestHelper helper) {
        ServerPlayer player =
                FakePlayerFactory.get(helper.m_177100_(),
                        new GameProfile(
                                UUID.nameUUIDFromBytes("pursuit_screen".getBytes()),
                                "[pursuit]"));
        // This is the server's persistent board, so the pursuit is removed in finally to keep
        // later tests clean.
        BoardSavedData board = ContractService.board(helper.m_177100_().m_7654_());
        board.ensurePosted(helper.m_177100_().m_213780_());

        String markId = MarkRoster.all().stream().map(m -> m.id())
                .filter(id -> board.cards().stream().noneMatch(c -> c.markId().equals(id)))
                .findFirst().orElseThrow();
        UUID mission = UUID.randomUUID();
        board.putPursuit(pursuitCard(markId, mission, player.m_20148_()));
        try {
            var sync = ModNetworking.build(player);
            // This assumes three slots per tier; with three tiers that makes the nine named in the
            // message.
            helper.m_246336_(sync.cards().size() == MarkTier.values().length * BoardSavedData.SLOTS_PER_TIER,
                    "nine slots, got " + sync.cards().size());
            helper.m_246336_(sync.cards().stream().noneMatch(c -> c.markId().equals(markId)
                    || "PURSUIT".equals(c.status())), "no pursuit on the screen");
        } finally {
            board.removePursuit(mission);
        }
        helper.m_177412_();
    }

    /** A fully-populated pursuit card. */
    private static BoardCard pursuitCard(String markId, UUID mission, UUID target) {
        BoardCard card = new BoardCard(markId);
        card.setStatus(CardStatus.PURSUIT);
        card.setMissionId(mission);
        card.setPaybackTarget(target);
        card.setSpeed(3.0D);
        card.setJamUntil(12345L);
        card.setMarkPos(new BlockPos(100, 70, -200));
        card.setHp(55.5F);
        card.setLastGhostTick(777L);
        return card;
    }
}
