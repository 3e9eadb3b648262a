/*
 * Drives one pursuit through api/Pursuits from start to withdraw, checking its card, distance and
 * mark at each step. A second test checks that killing a pursuit mark is reported to an onKilled
 * listener. Pursuit cards are kept apart from the board's slots, so cards() and the synced view
 * stay at nine entries with no PURSUIT status. Every call on a mission id that was never started
 * returns empty or false.
 */
package com.welvatra.kaoshunter.api;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.network.ModNetworking;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** Other mods open, steer and close pursuits through api/Pursuits; pursuit cards stay off the board. */
class PursuitsTest {
    private final HostConsole c = HostConsole.boot();
    private final BoardSavedData board = ContractService.board(c.server);
    /**
     * With these rules a freshly started pursuit reports a distance of 300, the figure the first
     * test checks before stepping it down.
     */
    private final Pursuits.Rules rules = new Pursuits.Rules(300, 300, 3.0, null);

    private double distance(UUID mission) {
        return Pursuits.state(c.server, mission).orElseThrow().distance();
    }

    @Test
    void aPursuitIsOpenedSteeredTurnedAndWithdrawn() {
        c.run("tp 6000.5 64 0.5");
        UUID mission = UUID.randomUUID();
        String markId = Pursuits.start(c.player, MarkTier.ELITE, mission, rules).orElseThrow();
        BoardCard card = board.pursuit(mission).orElseThrow();
        assertEquals(markId, card.markId());
        assertTrue(card.status() == CardStatus.PURSUIT && c.player.m_20148_().equals(card.paybackTarget()));
        assertTrue(board.cards().stream().noneMatch(x -> x == card), "a pursuit card is not a board slot");
        var synced = ModNetworking.build(c.player).cards();
        assertTrue(synced.size() == 9 && synced.stream().noneMatch(v -> v.status().equals("PURSUIT")), "synced");
        // A second start with the same mission id returns empty rather than opening another
        // pursuit.
        assertTrue(Pursuits.start(c.player, MarkTier.ELITE, mission, rules).isEmpty(), "one pursuit per mission");
        assertFalse(Pursuits.state(c.server, mission).orElseThrow().live());
        // Until summon, the pursuit is not live and its distance stays about 300, within 1.5.
        assertEquals(300, distance(mission), 1.5);

        long now = c.level.m_46467_();
        assertTrue(Pursuits.jam(c.server, mission, 200));
        // jam sets jamUntil to the current game time plus 200 and records the player's block
        // position as the waypoint.
        assertTrue(card.jamUntil() == now + 200 && c.player.m_20183_().equals(card.waypoint()));
        // jamFor looks pursuits up by player rather than by mission and returns 1 here, with this
        // one pursuit open against the player.
        assertEquals(1, Pursuits.jamFor(c.player, 100));
        assertTrue(Pursuits.closeIn(c.server, mission, 100));
        // Closing in by 100 takes the distance from 300 to 200.
        assertEquals(200, distance(mission), 1.5);
        assertTrue(Pursuits.closeIn(c.server, mission, 500));
        // A 500 step would pass zero, so it stops at 96 + 16 = 112.
        assertEquals(96 + 16, distance(mission), 1.5, "closes no nearer than the materialise range + 16");

        assertTrue(Pursuits.summon(c.server, mission));
        MarkEntity mark = (MarkEntity) c.level.m_8791_(card.entity());
        assertTrue(mark.isPursuitMark() && mission.equals(mark.mission()) && Pursuits.state(c.server, mission).orElseThrow().live());
        // Once summoned, the mark stands within 33 blocks, and a later closeIn returns false and
        // leaves it in place.
        assertTrue(distance(mission) <= 33, "summoned near the target");
        assertFalse(Pursuits.closeIn(c.server, mission, 10), "a live mark is not moved");

        ServerPlayer other = FakePlayerFactory.get(c.level, new GameProfile(UUID.randomUUID(), "Other"));
        // Retargeting to a fake player changes the payback target on both card and mark. It is set
        // back to the console player so the payback step below addresses that player.
        assertTrue(Pursuits.retarget(c.server, mission, other));
        assertTrue(other.m_20148_().equals(card.paybackTarget()) && other.m_20148_().equals(mark.paybackTarget()));
        Pursuits.retarget(c.server, mission, c.player);

        assertTrue(Pursuits.toPayback(c.server, mission));
        // Running an empty command collects pending chat. A line ending " is coming for you."
        // shows the turn to payback was announced.
        assertTrue(c.run("").stream().anyMatch(l -> l.endsWith(" is coming for you.")));
        assertTrue(card.status() == CardStatus.PAYBACK && mark.isPaybackMark());
        assertTrue(board.paybackFor(c.player.m_20148_()).isPresent());
        assertFalse(Pursuits.toPayback(c.server, mission), "turns once");

        assertTrue(Pursuits.end(c.server, mission, Pursuits.Outcome.WITHDRAW));
        assertTrue(mark.m_213877_() && board.pursuit(mission).isEmpty());

        UUID unknown = UUID.randomUUID();
        assertTrue(Pursuits.state(c.server, unknown).isEmpty());
        // Every call on an unknown mission returns false, so the whole OR chain must stay false.
        assertFalse(Pursuits.jam(c.server, unknown, 10) || Pursuits.closeIn(c.server, unknown, 10)
                || Pursuits.summon(c.server, unknown) || Pursuits.retarget(c.server, unknown, c.player)
                || Pursuits.toPayback(c.server, unknown) || Pursuits.end(c.server, unknown, Pursuits.Outcome.KILLED));
    }

    @Test
    void aKilledPursuitMarkIsHeardAndItsCardClosed() {
        c.run("tp -6000.5 64 0.5");
        UUID mission = UUID.randomUUID();
        Pursuits.start(c.player, MarkTier.NORMAL, mission, rules).orElseThrow();
        Object[] heard = new Object[2];
        // The listener stores the mission id and the killer so one array comparison can check
        // both.
        Pursuits.onKilled((id, by) -> { heard[0] = id; heard[1] = by; });
        assertTrue(Pursuits.summon(c.server, mission));
        MarkEntity mark = (MarkEntity) c.level.m_8791_(board.pursuit(mission).orElseThrow().entity());
        // A 1000-point hit attributed to the player kills the mark, which should reach the
        // listener with this mission and player.
        mark.m_6469_(c.level.m_269111_().m_269075_(c.player), 1000f);
        assertArrayEquals(new Object[] {mission, c.player}, heard);
        // The kill also removes the pursuit card.
        assertTrue(board.pursuit(mission).isEmpty());
    }
}
