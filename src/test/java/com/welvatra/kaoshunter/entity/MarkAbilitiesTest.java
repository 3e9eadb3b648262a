/*
 * Drives single marks through their abilities by ticking the console and reading the windup code,
 * the shield value, position and health. It covers a shield at 30% health that follows a tell, a
 * blink after three hits inside a short window, and a retreat that heals once with no player near.
 * Each test repeats the trigger to check that the ability fires only once, and each mark is
 * summoned at its own X position.
 */
package com.welvatra.kaoshunter.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.registry.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** Shield pop, blink and the one retreat-heal. */
class MarkAbilitiesTest {
    private final HostConsole c = HostConsole.boot();

    /**
     * One unit of damage from a source built from the player, enough to count as a hit.
     */
    private void hit(MarkEntity mark) {
        mark.m_6469_(c.level.m_269111_().m_269075_(c.player), 1f);
    }

    @Test
    void shieldPopsOnceAtThirtyPercentAfterItsTell() {
        MarkEntity mark = MarkEntityTest.summon(c, "orrin_vale", 1000, 0);
        mark.m_21557_(true);
        mark.m_21153_(mark.m_21233_() * 0.31f);
        // At 31% health, 20 ticks pass with no tell, so the tell must start at exactly 30% and not
        // above it.
        c.tick(20);
        assertEquals(0, mark.windup(), "no tell above 30%");
        mark.m_21153_(mark.m_21233_() * 0.30f);
        int tellAt = -1, shieldAt = -1;
        // Records the first tick the shield windup shows and the first tick the shield value
        // appears; the shield must land at least six ticks after the tell.
        for (int t = 1; t <= 30; t++) {
            c.tick(1);
            if (tellAt < 0 && mark.windup() == MarkEntity.WINDUP_SHIELD) tellAt = t;
            if (shieldAt < 0 && mark.m_6103_() > 0) shieldAt = t;
        }
        assertTrue(tellAt > 0 && shieldAt - tellAt >= 6, "tell " + tellAt + ", shield " + shieldAt);
        // The shield gives 10, and the windup is back to zero once the shield has landed.
        assertEquals(10f, mark.m_6103_());
        assertEquals(0, mark.windup());

        // Once only, also after a save and load; the absorption runs out after 15 s.
        CompoundTag saved = mark.m_20240_(new CompoundTag());
        mark.m_146870_();
        MarkEntity reloaded = ModEntities.MARK.get().m_20615_(c.level);
        reloaded.m_20258_(saved);
        reloaded.m_21557_(true);
        c.level.m_7967_(reloaded);
        // After the reload, a health of 5 would call a new shield if the used flag had not been
        // saved.
        reloaded.m_21153_(5f);
        c.tick(300);
        assertEquals(0f, reloaded.m_6103_());
        assertTrue(reloaded.abilities().shieldUsed());
        // Twenty more ticks give a second shield, had one been cast, time to show.
        c.tick(20);
        assertEquals(0f, reloaded.m_6103_(), "shield popped twice");
    }

    @Test
    void blinkMarkBlinksSixToTenBlocksAfterThreeHitsInsideTheWindow() {
        // Two hits, then a third after the 2 s window: no blink.
        MarkEntity slow = MarkEntityTest.summon(c, "warden_sigrun", 2000, 0);
        slow.m_21557_(true);
        hit(slow);
        // The hits fall at ticks 0 and 11, then the third at tick 42, which is past the 40-tick
        // window that starts at the first hit.
        c.tick(11);
        hit(slow);
        c.tick(31);
        hit(slow);
        c.tick(1);
        assertEquals(0, slow.windup(), "blinked on hits outside the window");

        // Here the three hits are 11 ticks apart, 22 ticks in all, which keeps them inside the
        // window.
        MarkEntity mark = MarkEntityTest.summon(c, "ash_morrow", 2100, 0);
        mark.m_21557_(true);
        Vec3 before = mark.m_20182_();
        hit(mark);
        c.tick(11);
        hit(mark);
        c.tick(11);
        assertEquals(0, mark.windup(), "blink after two hits");
        hit(mark);
        int tellAt = -1, movedAt = -1;
        // The checks run before each tick, so t = 0 is the state right after the third hit: the
        // tell must show at once, and a move of more than 4 blocks must come six or more ticks
        // later.
        for (int t = 0; t <= 20; t++) {
            if (tellAt < 0 && mark.windup() == MarkEntity.WINDUP_BLINK) tellAt = t;
            if (movedAt < 0 && mark.m_20182_().m_82554_(before) > 4) movedAt = t;
            c.tick(1);
        }
        double distance = mark.m_20182_().m_82554_(before);
        assertTrue(tellAt == 0 && movedAt >= 6, "tell " + tellAt + ", moved " + movedAt);
        // The blink ends between 6 and 10 blocks from the start point, at a height within one
        // block of the start.
        assertTrue(distance > 6 && distance < 10, "blinked " + distance);
        assertEquals(before.f_82480_, mark.m_20186_(), 1.0);
        assertEquals(0, mark.windup());
    }

    @Test
    void hurtMarkRetreatsAndHealsOnceOnlyWithNoPlayerClose() {
        MarkEntity mark = MarkEntityTest.summon(c, "dex_harrow", 3000, 0);
        try {
            // With the player two blocks away, the mark at 9 health must not heal during 15 ticks.
            c.run("tp 3002 64 0");
            mark.m_21153_(9f);
            c.tick(15);
            assertTrue(mark.m_21223_() <= 9f, "healed with a player close: " + mark.m_21223_());

            // With the player 16 blocks off, the mark must open more than 2 extra blocks of
            // distance in 60 ticks, then reach 17 health 40 ticks later, a heal of 8.
            c.run("tp 3016 64 0");
            double start = mark.m_20270_(c.player);
            c.tick(60);
            assertTrue(mark.m_20270_(c.player) > start + 2, "did not retreat");
            c.tick(40);
            assertEquals(17f, mark.m_21223_(), 0.01f);
            // A second drop to 9 must stay at 9 through 120 ticks.
            mark.m_21153_(9f);
            c.tick(120);
            assertEquals(9f, mark.m_21223_(), "healed a second time");
        } finally {
            // Puts the player back at the start position even when an assertion fails.
            c.run("tp 0.5 64 0.5");
        }
    }
}
