/*
 * Runs contracts to their end on the console, board and second player of ContractFlowTest, reusing
 * its helpers and its per-test reset. A card is taken, and its mark is made to appear by leaving
 * the area around the ghost position. The mark is then killed by either hunter, and the tests
 * check payout, reputation, drops, poster, record, the far holder's message and the tier's refill.
 * The last test kills the hunters instead, to show that failing a contract resets the card without
 * starting a payback.
 */
package com.welvatra.kaoshunter.board;

import static com.welvatra.kaoshunter.board.ContractFlowTest.C;
import static com.welvatra.kaoshunter.board.ContractFlowTest.OTHER;
import static com.welvatra.kaoshunter.board.ContractFlowTest.board;
import static com.welvatra.kaoshunter.board.ContractFlowTest.contract;
import static com.welvatra.kaoshunter.board.ContractFlowTest.count;
import static com.welvatra.kaoshunter.board.ContractFlowTest.name;
import static com.welvatra.kaoshunter.board.ContractFlowTest.takeOnScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.client.ClientVictoryState;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.item.HunterPackPartItem;
import com.welvatra.kaoshunter.network.BountyClearedPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The end of a contract: the kill and the payout, a kill nobody is credited with, dying with a contract. */
class ContractFlowPayoutTest {

    /**
     * An instance of the other test class, held only to call its non-static fresh reset.
     */
    private final ContractFlowTest flow = new ContractFlowTest();

    @BeforeEach
    void fresh() {
        flow.fresh();
        // Arms OTHER after the reset has emptied its inventory, because kill expects the killer to
        // hold a sword.
        OTHER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42393_));
    }

    /** Hides underground 40 blocks from the ghost until it materialises unseen, then stands up beside it. */
    private static MarkEntity materialise(BoardCard card) {
        BlockPos ghost = card.markPos();
        // At y 50, 40 blocks east, the player cannot see the ghost position, and 20 ticks is
        // enough for the mark to appear there.
        C.run("tp " + (ghost.m_123341_() + 40) + " 50 " + ghost.m_123343_());
        C.run("tick 20");
        assertNotNull(card.entity(), "mark did not materialise");
        MarkEntity mark = (MarkEntity) C.level.m_8791_(card.entity());
        // Then stands 2 blocks east of the mark at y 64, close enough for attacks to reach it.
        C.run("tp " + (mark.m_20185_() + 2) + " 64 " + mark.m_20189_());
        return mark;
    }

    /** Hits the mark with the killer's sword every 10 ticks until it dies; returns what the console printed. */
    private static List<String> kill(MarkEntity mark, ServerPlayer killer) {
        List<String> out = new ArrayList<>();
        // At most 40 hits. The console player attacks through the console; OTHER, which has no
        // client, attacks directly.
        for (int i = 0; i < 40 && mark.m_6084_(); i++) {
            if (killer == C.player) {
                out.addAll(C.run("attack"));
            } else {
                killer.attack(mark);
            }
            // Ticks only while the mark lives, so no ticks run after the killing blow.
            if (mark.m_6084_()) {
                out.addAll(C.run("tick 10"));
            }
        }
        assertFalse(mark.m_6084_(), "mark survived");
        // An empty command collects what the server prints after the last hit, such as the payout
        // chat line.
        out.addAll(C.run(""));
        return out;
    }

    @Test
    void killingTheLastCardOfATierPaysTheHoldersInRangeAndRefillsTheTier() {
        // Clearing the other two normal cards first makes this kill the one that empties the tier,
        // so the tier clear bonus applies.
        C.run("/fokhunter board clear " + board().card(MarkTier.NORMAL, 1).markId());
        C.run("/fokhunter board clear " + board().card(MarkTier.NORMAL, 2).markId());
        BoardCard card = board().card(MarkTier.NORMAL, 0);
        String id = card.markId();
        takeOnScreen(0, 0);
        // OTHER holds the same card but stays parked at 3000, 3000, far out of range of the kill.
        ContractService.take(OTHER, MarkTier.NORMAL, 0);
        MarkEntity mark = materialise(card);
        C.run("hold minecraft:netherite_sword");
        List<String> out = kill(mark, C.player);

        // Base 100 + first clear 50 + tier clear 100, paid into the balance.
        assertTrue(out.contains("[chat] Cleared " + name(card) + ": paid 250 cr. Balance: 250 cr"), out.toString());
        assertEquals(250L, CreditsApi.getBalance(C.player));
        BountyClearedPacket victory = ClientVictoryState.current();
        assertEquals(List.of(100L, 50L, 100L, 250L), List.of(victory.base(), victory.firstClearBonus(),
                victory.tierClearBonus(), victory.paid()));
        assertEquals(1, ReputationApi.get(C.player, ContractService.CONTRACTS_CLEARED));
        assertEquals(1, ReputationApi.get(C.player, ContractService.NORMAL_CLEARED));
        assertEquals(1, count(C.player, HunterPackPartItem.class), "no part rolled");
        assertTrue(C.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof BountyPosterItem
                && BountyPosterItem.markId(s).equals(id) && BountyPosterItem.isBeaten(s)), "poster not beaten");
        assertEquals(new CombatRecord(1, 0), CombatRecords.record(C.player, id));
        // Adds up diamond stack sizes among item entities within 4 blocks of where the mark died;
        // a contract mark must drop one or two.
        int diamonds = C.level.m_6443_(ItemEntity.class, new AABB(mark.m_20183_()).m_82400_(4),
                e -> e.m_32055_().m_150930_(Items.f_42415_)).stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
        assertTrue(diamonds >= 1 && diamonds <= 2, "contract mark dropped " + diamonds + " diamonds");

        // The far holder loses the contract and is told why it was not paid.
        assertEquals("", contract(C.player));
        assertEquals("", contract(OTHER));
        assertEquals(0L, CreditsApi.getBalance(OTHER));
        assertTrue(OTHER.messages.contains(name(card) + " was cleared, but you were too far away to be paid."));

        // The emptied tier refilled with other names; the cleared one rests on cooldown.
        for (int slot = 0; slot < 3; slot++) {
            BoardCard refilled = board().card(MarkTier.NORMAL, slot);
            // A slot may be null when too few names are off cooldown; otherwise it must be open
            // and hold some other name.
            assertTrue(refilled == null || refilled.status() == CardStatus.OPEN && !refilled.markId().equals(id));
        }
        assertTrue(board().onCooldown(id, C.level.m_46467_()));
    }

    @Test
    void aNonHolderKillCountsOnlyWithAHolderNear() {
        // Other (no contract) kills Hunter's mark while Hunter stands beside it: Hunter is paid.
        BoardCard near = board().card(MarkTier.ELITE, 0);
        // Hunter takes the elite card and stands beside the mark while OTHER, holding no contract,
        // kills it; the credit goes to Hunter.
        takeOnScreen(1, 0);
        kill(materialise(near), OTHER);
        assertEquals(CardStatus.CLEARED, near.status());
        assertEquals(300L, CreditsApi.getBalance(C.player));
        assertEquals(0L, CreditsApi.getBalance(OTHER));

        // Again with Hunter 150 blocks away: no credit, the contract stays and the mark comes back later where it fell.
        BoardCard far = board().card(MarkTier.ELITE, 1);
        takeOnScreen(1, 1);
        MarkEntity mark = materialise(far);
        // Moves Hunter 150 blocks south of the mark, beyond the distance at which a holder counts
        // as near.
        C.run("tp " + mark.m_20185_() + " 64 " + (mark.m_20189_() + 150));
        List<String> out = kill(mark, OTHER);
        assertTrue(out.contains("[chat] " + name(far) + " fell with no hunter near: no credit."), out.toString());
        assertEquals(300L, CreditsApi.getBalance(C.player));
        assertEquals(far.markId(), contract(C.player));
        assertEquals(CardStatus.ACTIVE, far.status());
        assertNull(far.entity());
        assertEquals(mark.m_20183_(), far.markPos());
        // The respawn is at least 5990 ticks after the tick of the kill, so the mark does not come
        // back at once.
        assertTrue(far.respawnAt() - C.level.m_46467_() >= 5990, "no respawn delay");
    }

    @Test
    void dyingWithAContractFailsItAndTheLastHolderResetsTheCard() {
        BoardCard card = board().card(MarkTier.LEGENDARY, 1);
        // OTHER takes first and Hunter joins, so the card has two holders when Hunter dies.
        ContractService.take(OTHER, MarkTier.LEGENDARY, 1);
        takeOnScreen(2, 1);
        // A 1000-damage hit kills Hunter outright.
        C.player.m_6469_(C.level.m_269111_().m_269264_(), 1000);
        List<String> out = C.run("");
        assertTrue(out.contains("[chat] Contract on " + name(card) + " failed."), out.toString());
        assertEquals("", contract(C.player));
        assertEquals(CardStatus.ACTIVE, card.status());
        // One holder's death removes only that holder; the card stays active for OTHER.
        assertEquals(Set.of(OTHER.m_20148_()), card.holders());

        OTHER.m_6469_(C.level.m_269111_().m_269264_(), 1000);
        assertTrue(OTHER.messages.contains("Contract on " + name(card) + " failed."));
        // When the last holder dies, the card goes back to open with no holders and no ghost
        // position, and, unlike a cancel by the last holder, no payback starts.
        assertEquals(CardStatus.OPEN, card.status());
        assertTrue(card.holders().isEmpty() && card.markPos() == null, "card not reset");
        assertTrue(board().paybackFor(OTHER.m_20148_()).isEmpty(), "a death started a payback");
    }
}
