/*
 * Checks the ghost of an active normal contract. Each test takes a fresh card through take, places
 * its ghost, advances the server with tick counts or console commands, and then asserts where the
 * ghost or its body ended up. The tests cover how far the ghost travels per pass and the cap on
 * catching up, when a body appears and how it mirrors onto the card, the fold back after a minute
 * with no player near, and the 32-block slide after a refused placement.
 */
package com.welvatra.kaoshunter.ghost;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.spawn.PlacementValidator;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** The ACTIVE card's ghost wanders, materialises near a hidden holder, slides away when refused, and folds back. */
class GhostTest {
    private final HostConsole c = HostConsole.boot();

    /**
     * Fails any contract the player holds and resets the board, so normal slot 0 is free whatever
     * a test left behind. It then takes that slot, asserting OK, and sets the ghost to (x, 63, z)
     * so the test decides where the ghost starts.
     */
    private BoardCard take(int x, int z) {
        ContractService.fail(c.player);
        ContractService.board(c.server).reset(c.level.m_213780_());
        assertEquals(ContractService.TakeResult.OK, ContractService.take(c.player, MarkTier.NORMAL, 0));
        BoardCard card = ContractService.board(c.server).card(MarkTier.NORMAL, 0);
        card.setMarkPos(new BlockPos(x, 63, z));
        return card;
    }

    /**
     * Horizontal distance only, ignoring Y. For example, (3010, 63, 3000) against (3000, 3000)
     * gives hypot(10, 0) = 10.
     */
    private static double flat(BlockPos a, double x, double z) {
        return Math.hypot(a.m_123341_() - x, a.m_123343_() - z);
    }

    @Test
    void ghostWandersTowardAFarWaypointAtTheConfiguredSpeed() {
        c.run("tp 0.5 64 0.5");
        BoardCard card = take(3000, 3000);
        // Ticking 400 minus the remainder mod 20 lands the server tick count on a multiple of 20.
        // For example, a count of 37 ticks 383 more and stops at 420.
        c.tick(400 - c.server.m_129921_() % 20); // to a ghost pass, well past game time 0
        // The ghost may have moved during that tick, so its position and waypoint are set again,
        // and its last pass is set to now so only the next 400 ticks count.
        card.setMarkPos(new BlockPos(3000, 63, 3000));
        card.setWaypoint(new BlockPos(4000, 64, 3000));
        card.setLastGhostTick(c.level.m_46467_());
        c.run("tick 400"); // 20 passes heading east at the default 0.5 b/s: under a block each
        // 400 ticks is 20 s, and 20 s × 0.5 b/s is 10 blocks straight toward the waypoint, so x
        // goes from 3000 to 3010.
        assertEquals(new BlockPos(3010, 63, 3000), card.markPos());
        // With no waypoint, the next pass must choose a new one, and it has to lie between 63 and
        // 193 blocks from the ghost.
        card.setWaypoint(null);
        c.run("tick 20");
        double leg = flat(card.waypoint(), 3010, 3000);
        assertTrue(leg >= 63 && leg <= 193, "waypoint " + leg + " out");

        // Catch-up is capped at 12000 ticks: 0.05 b/s over a long pause moves 30 blocks, not 2500.
        HunterConfig.WANDER_BLOCKS_PER_SECOND.set(0.05);
        card.setMarkPos(new BlockPos(3000, 63, 3000));
        card.setWaypoint(null);
        // A last pass at tick 1 and a now of 1,000,000 is 999,999 ticks. Capped at 12000 ticks,
        // that is 600 s × 0.05 = 30 blocks, hence the 1.5-block tolerance.
        card.setLastGhostTick(1);
        GhostTicker.wander(card, c.level, 1_000_000);
        assertEquals(30, flat(card.markPos(), 3000, 3000), 1.5);
        BlockPos at = card.markPos();
        card.setLastGhostTick(1_000_500); // a clock that ran backwards moves nothing
        GhostTicker.wander(card, c.level, 1_000_000);
        assertEquals(at, card.markPos());
        // Puts back the 0.5 b/s the other tests expect.
        HunterConfig.WANDER_BLOCKS_PER_SECOND.set(0.5);
    }

    @Test
    void hiddenHolderMaterialisesTheMarkWhichMirrorsOntoTheCardAndFoldsBack() {
        BoardCard card = take(1000, 1000);
        c.run("tp 1060.5 50 1000.5"); // below ground: nothing is in the player's sight
        c.run("tick 20");
        MarkEntity mark = (MarkEntity) c.level.m_8791_(card.entity());
        double away = Math.sqrt(mark.m_20238_(c.player.m_20182_()));
        // The body must appear 24 to 128 blocks from the player, on a spot the placement check
        // calls standable, and carry the card's mark id as its contract.
        assertTrue(away >= 24 && away <= 128, "spawned " + away + " away");
        assertTrue(PlacementValidator.standable(c.level, mark.m_20183_()) && card.markId().equals(mark.contract()));

        // The value set on the live body here must come back on the card after one 20-tick pass,
        // which shows that the body's state is mirrored onto the card.
        mark.m_21153_(20f);
        c.run("tick 20");
        assertEquals(20f, card.hp());
        assertTrue(flat(card.markPos(), mark.m_20185_(), mark.m_20189_()) < 3);

        c.run("tp 0.5 64 0.5"); // no player near: the body folds back after 60 s
        // 1100 ticks is 55 s, under the 60 s fold-back time, so the body must still be alive and
        // still be the card's entity. 120 more ticks reach 61 s, and then the body is gone and the
        // card has no entity.
        c.run("tick 1100");
        assertTrue(mark.m_6084_() && mark.m_20148_().equals(card.entity()), "folded too early");
        c.run("tick 120");
        assertTrue(mark.m_213877_() && card.entity() == null);
        // Folding back keeps the mirrored 20 on the card.
        assertEquals(20f, card.hp());

        BlockPos ghost = card.markPos();
        // A hidden spot 40 blocks east of the ghost is inside the 24–128 range, so the body
        // appears again and must start with the kept 20.
        c.run("tp " + (ghost.m_123341_() + 40.5) + " 50 " + (ghost.m_123343_() + 0.5));
        c.run("tick 20");
        assertEquals(20f, ((MarkEntity) c.level.m_8791_(card.entity())).m_21223_(), "HP kept");
    }

    @Test
    void refusedPlacementSlidesTheGhost32BlocksAway() {
        BoardCard card = take(-1000, -1000);
        BlockPos ghost = new BlockPos(-1000, 63, -1000);
        // The expected slide is 32 blocks along −x, directly away from the player, who stands east
        // of the ghost.
        BlockPos slid = new BlockPos(-1032, 63, -1000);
        c.run("tp -939.5 64 -1000"); // seen from open ground, 60 away
        // Being seen from 60 blocks refuses placement and slides the ghost.
        assertFalse(Materialiser.tryMaterialise(c.server, card, c.player));
        assertEquals(slid, card.markPos());
        // The ghost is put back before each case so that every refusal is measured from the same
        // spot. Being too close gives the same slid position.
        card.setMarkPos(ghost);
        c.run("tp -990 50 -1000"); // hidden but 10 away
        assertFalse(Materialiser.tryMaterialise(c.server, card, c.player));
        assertEquals(slid, card.markPos());
        card.setMarkPos(ghost);
        c.run("tp -939.5 50 -1000"); // hidden, 60 away, but the spot is in an Outbreak dome
        SafeZones.DOMES.add(new SafeZones.Dome(null, new BlockPos(-1000, 64, -1000), 8));
        assertFalse(Materialiser.tryMaterialise(c.server, card, c.player));
        // A dome around the spot refuses placement and no body is created. The ghost position is
        // not asserted in this case.
        assertNull(card.entity());
        SafeZones.DOMES.clear();
        card.setMarkPos(ghost);
        // With the dome gone and the player hidden 60 blocks away, placement succeeds, and the
        // card then records the body's spot, one block above the ghost's y of 63.
        assertTrue(Materialiser.tryMaterialise(c.server, card, c.player));
        assertEquals(new BlockPos(-1000, 64, -1000), card.markPos());
    }
}
