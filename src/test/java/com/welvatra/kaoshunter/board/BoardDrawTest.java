/*
 * Checks BoardSavedData's draw directly, with seeded random sources and no server. Each tier posts
 * three distinct names, and clear returns true only for the clear that empties a tier. Refills
 * skip names on cooldown, and fillResting fills a resting slot only once the cooldown has passed.
 * Seeds 7 and 11 keep the draws repeatable.
 */
package com.welvatra.kaoshunter.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** The board's draw: three names a tier, refills only on the emptying clear, cooldowns, short pools. */
class BoardDrawTest {

    /**
     * Ticks in one in-game day; the cooldown checks offset from the clear time in multiples of
     * this.
     */
    private static final long DAY = 24_000L;

    @Test
    void tierRefillsOnlyOnTheClearThatEmptiesIt() {
        RandomSource random = RandomSource.m_216335_(7L);
        BoardSavedData board = new BoardSavedData();
        board.ensurePosted(random);
        for (MarkTier tier : MarkTier.values()) {
            assertTrue(board.card(tier, 0) != null && board.card(tier, 2) != null, tier + " not posted");
        }
        Set<String> first = new HashSet<>();
        for (int slot = 0; slot < 3; slot++) {
            first.add(board.card(MarkTier.NORMAL, slot).markId());
        }
        assertEquals(3, first.size());

        long now = 1_000L;
        // Clearing slots 0 and 1 returns false while slot 2 is still open; only the third clear
        // empties the tier and returns true.
        assertFalse(board.clear(board.card(MarkTier.NORMAL, 0), now, random));
        assertFalse(board.clear(board.card(MarkTier.NORMAL, 1), now, random));
        assertEquals(CardStatus.OPEN, board.card(MarkTier.NORMAL, 2).status());
        assertTrue(board.clear(board.card(MarkTier.NORMAL, 2), now, random));

        int posted = 0;
        for (int slot = 0; slot < 3; slot++) {
            BoardCard card = board.card(MarkTier.NORMAL, slot);
            // A null slot is resting: there were too few names off cooldown to fill it.
            if (card == null) continue;
            posted++;
            assertFalse(first.contains(card.markId()), card.markId() + " reposted on cooldown");
        }
        // All three first names are on cooldown, so the refill finds only two others and leaves
        // one slot null.
        assertEquals(2, posted, "two names back, one slot resting");

        // One day after the clear is still inside the cooldown. Two days and one tick is past it,
        // so the resting slot fills and the call returns true.
        assertFalse(board.fillResting(now + DAY, random), "filled inside the cooldown");
        assertTrue(board.fillResting(now + 2 * DAY + 1, random), "not filled after the cooldown");
    }

    @Test
    void shortPoolRestsTheSlotsItCannotFill() {
        RandomSource random = RandomSource.m_216335_(11L);
        BoardSavedData board = new BoardSavedData();
        board.ensurePosted(random);
        for (int slot = 0; slot < 3; slot++) {
            // Clears all three legendary cards at tick 500; the return values are not checked
            // here.
            board.clear(board.card(MarkTier.LEGENDARY, slot), 500L, random);
        }
        int posted = 0;
        for (int slot = 0; slot < 3; slot++) {
            posted += board.card(MarkTier.LEGENDARY, slot) == null ? 0 : 1;
        }
        // Of four legendary names, the three just cleared are on cooldown, so only one can be
        // reposted.
        assertEquals(1, posted, "legendary has four names: one off cooldown");
        // card returns null for a slot index past the third rather than failing.
        assertNull(board.card(MarkTier.LEGENDARY, 3), "slots past the third do not exist");
    }
}
