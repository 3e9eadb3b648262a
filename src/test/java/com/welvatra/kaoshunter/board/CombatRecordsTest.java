/*
 * Checks CombatRecords for marks: a hunter who kills a mark gets a win, and a hunter killed by one
 * gets a loss. ClientRecordState must mirror every mark's record, not just the latest. The second
 * test posts LivingDeathEvent straight to the Forge bus, cancelled or not. It compares how a
 * knockdown counts when TeamsCompat is forced to report loaded and when it is forced to report not
 * loaded.
 */
package com.welvatra.kaoshunter.board;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvatra.kaoshunter.client.ClientRecordState;
import com.welvatra.kaoshunter.compat.TeamsCompat;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.registry.ModEntities;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** Wins for the hunter who killed a mark, losses to the mark that killed (or knocked down) a hunter. */
class CombatRecordsTest {
    /**
     * A fresh console for each test, since JUnit creates a new test instance per test method by
     * default.
     */
    private final HostConsole c = HostConsole.boot();

    @Test
    void killingAMarkIsAWinAndDyingToOneALossBothMirroredToTheClient() {
        c.run("tp 0.5 64 0.5");
        c.run("/fokhunter summon cutter_bram 40 64 0"); // far enough that it cannot strike back in time
        c.run("hold minecraft:netherite_sword");
        // Attacks, then waits 11 ticks, up to 12 times. The loop stops as soon as a record for the
        // mark appears, so it ends on the kill rather than after a fixed count.
        for (int i = 0; i < 12 && CombatRecords.record(c.player, "cutter_bram").isEmpty(); i++) {
            c.run("attack");
            c.run("tick 11");
        }
        assertEquals(new CombatRecord(1, 0), CombatRecords.record(c.player, "cutter_bram"));
        assertEquals(new CombatRecord(1, 0), ClientRecordState.record("cutter_bram"));

        c.run("hold minecraft:air");
        c.run("/fokhunter summon tobin_latch_reyes 2 64 0");
        // Unarmed next to the second mark, waits in rounds of 20 ticks, at most 40, until the mark
        // has killed the player.
        for (int i = 0; i < 40 && c.player.m_21223_() > 0; i++) c.run("tick 20");
        // Removes the summoned marks and restores the player before the records are read.
        c.run("/fokhunter clear");
        c.player.m_21153_(20.0F);
        assertEquals(new CombatRecord(0, 1), CombatRecords.record(c.player, "tobin_latch_reyes"));
        assertEquals(new CombatRecord(0, 1), ClientRecordState.record("tobin_latch_reyes"));
        // The client mirror must still hold the first mark's win after it receives the second
        // mark's loss.
        assertEquals(new CombatRecord(1, 0), ClientRecordState.record("cutter_bram"), "mirror lost the other mark");
    }

    @Test
    void withTeamsAKnockdownByAMarkIsTheOneLoss() {
        MarkEntity mark = ModEntities.MARK.get().m_20615_(c.level);
        mark.applyMark(MarkRoster.get("orrin_vale").orElseThrow());
        DamageSource byMark = c.level.m_269111_().m_269333_(mark);
        DamageSource bleedOut = c.level.m_269111_().m_269264_();
        // With TeamsCompat forced to report loaded, a cancelled death by the mark counts as the
        // loss, and the death that follows while down does not count again.
        TeamsCompat.assumeLoaded(Boolean.TRUE);
        try {
            death(byMark, true);
            death(byMark, false);
            assertEquals(new CombatRecord(0, 1), CombatRecords.record(c.player, "orrin_vale"), "death while down counted");
            death(bleedOut, true); // downed by something else: the mark finishing the player counts
            death(byMark, false);
            assertEquals(new CombatRecord(0, 2), CombatRecords.record(c.player, "orrin_vale"));
            // Forced to report not loaded, a cancelled death counts for nothing, and only the
            // uncancelled one adds the third loss.
            TeamsCompat.assumeLoaded(Boolean.FALSE);
            death(byMark, true);
            assertEquals(new CombatRecord(0, 2), CombatRecords.record(c.player, "orrin_vale"), "cancelled death counted");
            death(byMark, false);
            assertEquals(new CombatRecord(0, 3), CombatRecords.record(c.player, "orrin_vale"));
        } finally {
            // Sets the forced value back to null even when an assertion fails, so it does not leak
            // into other tests.
            TeamsCompat.assumeLoaded(null);
        }
    }

    /**
     * Posts a death of the console player from the given source, cancelled before posting when
     * asked; these tests treat a cancelled death as a knockdown.
     */
    private void death(DamageSource source, boolean cancelled) {
        LivingDeathEvent event = new LivingDeathEvent(c.player, source);
        event.setCanceled(cancelled);
        MinecraftForge.EVENT_BUS.post(event);
    }
}
