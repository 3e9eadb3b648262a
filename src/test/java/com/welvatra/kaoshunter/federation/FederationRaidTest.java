/*
 * Runs federation raids on a zed lair with the console clock, with the warning time and the raid
 * time both set to one minute. The living zed is chosen over the dead one. The first tick batch
 * warns, the next engages and places marks in a ring round the lair while the Overlord player is
 * nearby, and removing those marks ends the raid as repelled. With the player moved far away, the
 * next raid is warned and then ends with the Federation taking the zed, which the API's contained
 * list records.
 */
package com.welvatra.kaoshunter.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Federation raids on a living zed's lair: a warning, then deployed when the Overlord is near, else contained. */
class FederationRaidTest {

    private static final HostConsole C = HostConsole.boot();

    /**
     * Both zeds share the lair at 30, 64, 0 in the overworld; only the number and the alive flag
     * differ.
     */
    private static CompoundTag zed(int number, boolean alive) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Number", number);
        tag.m_128405_("X", 30);
        tag.m_128405_("Y", 64);
        tag.m_128405_("Z", 0);
        tag.m_128379_("Alive", alive);
        tag.m_128359_("Dimension", "minecraft:overworld");
        return tag;
    }

    /**
     * Returns the one raid in the ledger, and fails if there are none or several.
     */
    private static FederationData.Raid raid() {
        List<FederationData.Raid> raids = FederationData.get(C.server).raids;
        assertEquals(1, raids.size(), "raids in the ledger");
        return raids.get(0);
    }

    @Test
    void raidIsWarnedThenDeployedOrContained() {
        HunterConfig.FEDERATION_RAID_WARNING_MINUTES.set(1);
        HunterConfig.FEDERATION_RAID_MINUTES.set(1);
        CompoundTag target = new CompoundTag();
        target.m_128362_("Overlord", C.player.m_20148_());
        target.m_128379_("Online", true);
        target.m_128405_("Tier", 1);
        target.m_128405_("Survivors", 4); // no squads
        CarrionApi.target = target;
        // Zed 4 is dead, so the raid names zed 5.
        CarrionApi.ZEDS.add(zed(4, false));
        CarrionApi.ZEDS.add(zed(5, true));

        // The first 20-tick batch already brings the one-minute warning, and the raid is logged
        // but not yet deployed.
        assertEquals(List.of("[chat] Federation raid on Z.E.D. 5's lair at 30, 0 in 1 minutes."), C.run("tick 20"));
        assertFalse(raid().deployed);
        // The next batch engages the raid with the Overlord nearby and places two or three marks
        // under the raid's id.
        assertEquals(List.of("[chat] Federation raid engaged at Z.E.D. 5's lair."), C.run("tick 20"));
        List<MarkEntity> marks = MarkSummons.missionMarks(C.level, raid().id);
        assertTrue(raid().deployed && marks.size() >= 2 && marks.size() <= 3, marks.size() + " marks deployed");
        for (MarkEntity mark : marks) {
            assertTrue(mark.getPersistentData().m_128471_(FederationOps.TAG_OPERATIVE));
            // Each mark stands 10 blocks, give or take one, from the lair's block centre at 30.5,
            // 0.5, measured at the mark's own height.
            assertTrue(Math.abs(mark.m_20182_().m_82554_(new Vec3(30.5, mark.m_20186_(), 0.5)) - 10)
                    <= 1, "mark not on the ring round the lair");
            // With every raid mark removed, the next batch reports the raid as repelled and the
            // ledger is empty.
            mark.m_146870_();
        }
        assertEquals(List.of("[chat] Federation raid on Z.E.D. 5 repelled."), C.run("tick 20"));
        assertTrue(FederationData.get(C.server).isEmpty());

        // This time the player is 5000 blocks from the lair, far from it.
        C.run("tp 5000 64 0");
        // No new warning comes in 1140 ticks; it comes in the next 20, about one minute after the
        // last raid ended.
        assertTrue(C.run("tick 1140").isEmpty(), "the next raid came before its minute");
        assertEquals(List.of("[chat] Federation raid on Z.E.D. 5's lair at 30, 0 in 1 minutes."), C.run("tick 20"));
        // Another 1180 quiet ticks, then the outcome in the next 20, about one minute after the
        // warning.
        assertTrue(C.run("tick 1180").isEmpty(), "contained before the deadline");
        // Contained, and (the raid minute being up) the zed, still reported alive, is warned again.
        assertEquals("[chat] Z.E.D. 5 was taken by the Federation.", C.run("tick 20").get(0));
        // The API's contained list now holds zed 5, and the raid left in the ledger is not
        // deployed.
        assertEquals(List.of(5), CarrionApi.CONTAINED);
        assertFalse(raid().deployed);
    }
}
