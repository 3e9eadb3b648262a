/*
 * Turns a cancelled normal contract into a payback and checks the chase from both sides. The tests
 * cover ghost speed toward the player, where the body appears, and the reasons that hold back
 * materialising, including the 5-minute retry interval. They also cover both endings: killing the
 * mark clears the card with no pay, and the player's death returns the card to OPEN. payback
 * rebuilds the board and card each time so that every test starts from a fresh cancelled contract.
 */
package com.welvatra.kaoshunter.payback;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.ghost.GhostTicker;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** A cancelled contract turns the mark on the hunter: the chase, its pauses and limits, and both endings. */
class PaybackTest {
    private final HostConsole c = HostConsole.boot();
    private final BoardSavedData board = ContractService.board(c.server);

    /** A cancelled normal card whose mark now hunts the player; the ghost at x, z. */
    private BoardCard payback(int x, int z) {
        if (c.level.m_46467_() < 400) c.tick(400); // a game time of 0 reads as "never ticked"
        // Any earlier payback and contract are ended before the board is reset and slot 1 is
        // taken.
        PaybackService.endForPlayer(c.server, c.player.m_20148_());
        ContractService.fail(c.player);
        board.reset(c.level.m_213780_());
        assertEquals(ContractService.TakeResult.OK, ContractService.take(c.player, MarkTier.NORMAL, 1));
        ContractService.cancel(c.player); // the poster's double sneak-use, see PosterBeaconIntelTest
        // The cancel must announce the payback in the output and leave the card in PAYBACK.
        assertTrue(c.run("").stream().anyMatch(l -> l.endsWith(" is coming for you.")));
        BoardCard card = board.card(MarkTier.NORMAL, 1);
        assertEquals(CardStatus.PAYBACK, card.status());
        card.setMarkPos(new BlockPos(x, 63, z));
        return card;
    }

    @Test
    void cancelledMarkChasesMaterialisesUnderOpenSkyAndItsDeathIsSurvived() {
        c.run("tp 2000.5 64 2000.5");
        BoardCard card = payback(2300, 2000);
        // Ticking 400 minus the remainder mod 20 lands on a multiple of 20, as in GhostTest.
        c.tick(400 - c.server.m_129921_() % 20); // to a ghost pass
        for (int from : new int[] {2300, 1700}) { // heading west, then east
            card.setMarkPos(new BlockPos(from, 63, 2000));
            // The last pass is set to now, so only the next 200 ticks are counted.
            card.setLastGhostTick(c.level.m_46467_());
            c.run("tick 200");
            // 200 ticks is 10 s, and 10 s at 1.5 b/s is 15 blocks toward the player at x 2000:
            // west from 2300 and east from 1700.
            assertEquals(15, Math.abs(from - card.markPos().m_123341_()), 1.0, "1.5 b/s for 10 s from " + from);
        }

        // In a walled pit under open sky, within the materialise range: it appears 48-80 blocks away.
        for (int y = 64; y <= 65; y++) {
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                c.level.m_46597_(new BlockPos(2000 + d[0], y, 2000 + d[1]), Blocks.f_50069_.m_49966_());
            }
        }
        // A ghost 80 blocks east is within reach to materialise on the next 20-tick pass.
        card.setMarkPos(new BlockPos(2080, 63, 2000));
        c.run("tick 20");
        MarkEntity mark = (MarkEntity) c.level.m_8791_(card.entity());
        double away = Math.sqrt(mark.m_20238_(c.player.m_20182_()));
        // The body must appear 48–80 blocks from the player and be flagged as a payback mark.
        assertTrue(away >= 48 && away <= 80, "appeared " + away + " away");
        assertTrue(mark.isPaybackMark());

        long balance = CreditsApi.getBalance(c.player);
        mark.m_6469_(c.level.m_269111_().m_269075_(c.player), 1000f);
        assertTrue(c.run("").contains("[chat] You survived " + mark.m_7755_().getString() + "."));
        // Killing it clears the card and removes the player's payback entry.
        assertTrue(card.status() == CardStatus.CLEARED && board.paybackFor(c.player.m_20148_()).isEmpty());
        // The balance is read before the kill, so any pay would show here.
        assertEquals(balance, CreditsApi.getBalance(c.player), "payback pays nothing");
        assertFalse(c.level.m_6443_(ItemEntity.class, new AABB(mark.m_20183_()).m_82400_(2),
                i -> i.m_32055_().m_150930_(Items.f_42415_)).isEmpty(), "payback loot: a diamond");
    }

    @Test
    void ghostPausesForAnAbsentPlayerAndMaterialisingIsHeldBack() {
        c.run("tp 4000.5 64 4000.5");
        BoardCard card = payback(4200, 4000);
        BlockPos ghost = card.markPos();
        long now = c.level.m_46467_();
        // Offline: the ghost stays put, and the time away is not caught up on return.
        c.server.m_6846_().removePlayer(c.player);
        card.setLastGhostTick(now - 200);
        GhostTicker.tick(c.server, board);
        c.server.m_6846_().addPlayer(c.player);
        // The pass after the player is added back must not make up the 200 ticks that were set
        // aside.
        GhostTicker.tick(c.server, board);
        assertEquals(ghost, card.markPos());
        Level home = c.player.f_19853_; // in another dimension: the same
        // Moving the player to another dimension also stops the ghost, and the player's own level
        // is restored afterwards.
        c.player.f_19853_ = c.server.m_129880_(Level.f_46429_);
        card.setLastGhostTick(now - 200);
        GhostTicker.tick(c.server, board);
        c.player.f_19853_ = home;
        assertEquals(ghost, card.markPos());

        c.run("tp 4000.5 50 4000.5");
        // blockedReason names the first rule that stops materialising. Below ground, that rule is
        // being indoors.
        assertEquals("player indoors", PaybackService.blockedReason(card, c.player, now));
        c.run("tp 4000.5 64 4000.5");
        SafeZones.DOMES.add(new SafeZones.Dome(null, new BlockPos(4000, 64, 4000), 30));
        assertEquals("player inside a dome", PaybackService.blockedReason(card, c.player, now));
        SafeZones.DOMES.clear();
        // On open flat ground every spot is in sight: the attempt fails but still starts the interval.
        assertFalse(PaybackService.tryMaterialise(c.server, card, c.player, now));
        assertEquals(now, card.lastPaybackAttempt());
        assertEquals("inside the 5-minute attempt interval", PaybackService.blockedReason(card, c.player, now + 5999));
        // The interval is 6000 ticks, which is 5 minutes at 20 ticks a second: now + 5999 is still
        // blocked and now + 6000 is free.
        assertNull(PaybackService.blockedReason(card, c.player, now + 6000));
    }

    @Test
    void thePlayersDeathEndsThePaybackAndResetsTheCard() {
        BoardCard card = payback(-4100, 4000);
        // A death event for the player ends the payback.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(c.player, c.level.m_269111_().m_269264_()));
        assertTrue(c.run("").contains("[chat] The payback caught you."));
        // The card goes back to OPEN with no target, so it can be taken again.
        assertTrue(card.status() == CardStatus.OPEN && card.paybackTarget() == null);
        assertTrue(board.paybackFor(c.player.m_20148_()).isEmpty());
    }
}
