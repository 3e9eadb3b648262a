/*
 * Tests federation squads sent at the Overlord. The player is made the Overlord through the API
 * target tag, with a tier and a survivor count; the console then ticks, and the ledger's single
 * squad and its mission marks are read back. A stone ring round the spawn hides the open world.
 * Before each test, reset clears the target, ticks, zeroes the next-squad time and returns the
 * player to spawn, so each test starts with no squad and no wait. The tests cover landing and
 * withdrawal far out, a mark staying on the Overlord near remains, stand-down with no Overlord,
 * and the ledger's filter on joining marks and its survival over a save.
 */
package com.welvatra.kaoshunter.federation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.api.MarkSummons;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Federation squads: sent at the Overlord by the clock tier, withdrawn far out, stood down with no Overlord. */
class FederationSquadTest {

    private static final HostConsole C = HostConsole.boot();

    static {
        // A stone ring round the player hides the open world, so marks can land out of sight.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 64; y <= 66 && (Math.abs(x) == 2 || Math.abs(z) == 2); y++) {
                    C.level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                }
            }
        }
    }

    private static void overlord(int tier, int survivors) {
        CompoundTag target = new CompoundTag();
        target.m_128362_("Overlord", C.player.m_20148_());
        target.m_128379_("Online", true);
        target.m_128405_("Tier", tier);
        target.m_128405_("Survivors", survivors);
        CarrionApi.target = target;
    }

    /**
     * Returns the marks of the one squad in the ledger, looked up by its mission id.
     */
    private static List<MarkEntity> squad() {
        FederationData data = FederationData.get(C.server);
        assertEquals(1, data.squads.size(), "squads in the ledger");
        return MarkSummons.missionMarks(C.level, data.squads.get(0).id);
    }

    @BeforeEach
    void reset() {
        // An empty target means there is no Overlord, which stands down any squad left from an
        // earlier test during the following 20 ticks.
        CarrionApi.target = new CompoundTag();
        C.run("tick 20");
        // Zeroing the next-squad time lets a squad be sent on the first batch.
        FederationData.get(C.server).nextSquadTick = 0L;
        C.run("tp 0.5 64 0.5");
    }

    @Test
    void squadLandsOnTheOverlordAndIsWithdrawnFarOut() {
        overlord(3, 3);
        // Three survivors keep the squad away; the second call, with zero survivors, brings one.
        assertTrue(C.run("tick 20").isEmpty(), "a squad came for an Overlord with survivors enough");
        assertTrue(FederationData.get(C.server).isEmpty());
        overlord(3, 0);
        List<String> chat = C.run("tick 20");
        // Marks keep 128 blocks apart and land 40-64 from the Overlord, so one of the three lands.
        assertEquals(List.of("[chat] A Federation squad of 1 Elite marks landed."), chat);
        MarkEntity mark = squad().get(0);
        assertTrue(mark.getPersistentData().m_128471_(FederationOps.TAG_OPERATIVE));
        // Clock tier 3 sends Elite marks.
        assertEquals(MarkTier.ELITE, mark.definition().orElseThrow().tier());

        C.run("tp 5000 64 0");
        // At 5000 blocks out, 1180 ticks pass with the squad still holding its mark; it is
        // reported lost within the next 60 ticks, about a minute in.
        assertTrue(C.run("tick 1180").isEmpty(), "withdrawn before a minute far out");
        assertEquals(List.of(mark), squad());
        assertEquals(List.of("[chat] A federation squad was lost."), C.run("tick 60"));
        assertTrue(FederationData.get(C.server).isEmpty());
        assertFalse(mark.m_6084_(), "withdrawn mark still in the field");
    }

    @Test
    void aMarkFightingTheOverlordCloseByIgnoresRemains() {
        overlord(1, 0);
        C.run("tick 20");
        MarkEntity mark = squad().get(0);
        // A remains spot 40 blocks out on X, added to the live target tag after the squad has
        // landed.
        CompoundTag spot = new CompoundTag();
        spot.m_128359_("Dimension", "minecraft:overworld");
        spot.m_128405_("X", 40);
        spot.m_128405_("Y", 64);
        spot.m_128405_("Z", 0);
        ListTag remains = new ListTag();
        remains.add(spot);
        CarrionApi.target.m_128365_("Remains", remains);
        mark.m_6034_(15.5, 64, 0.5); // 15 blocks from the Overlord, 25 from the remains
        mark.m_6710_(C.player);
        C.run("tick 20");
        // After 20 ticks the mark still targets the player and has not turned to the remains.
        assertEquals(C.player, mark.m_5448_(), "the mark left the Overlord for remains");
    }

    @Test
    void noOverlordStandsEverythingDown() {
        overlord(1, 0);
        C.run("tick 20");
        MarkEntity mark = squad().get(0);
        // Clearing the target removes the Overlord.
        CarrionApi.target = new CompoundTag();
        C.run("tick 20");
        FederationData data = FederationData.get(C.server);
        assertTrue(data.isEmpty() && !mark.m_6084_(), "no Overlord left the squad");
        // Standing down leaves the next-squad time at zero instead of moving it ahead.
        assertEquals(0L, data.nextSquadTick);
    }

    @Test
    void onlyMarksOfALedgerMissionJoinAndTheLedgerSurvivesASave() {
        // A mission id is added straight to the ledger with the value 5, and after the chunk save
        // and unload the ledger must still own it.
        UUID kept = UUID.randomUUID();
        FederationData.get(C.server).addSquad(kept, 5L);
        C.level.m_8895_().save();
        C.level.m_8895_().unloadAll();
        assertTrue(FederationData.get(C.server).owns(kept), "ledger lost on save and load");

        // A mark carrying the operative flag and a mission that is not in the ledger must be
        // refused by the level, while one carrying the kept mission must be accepted.
        MarkEntity stray = ModEntities.MARK.get().m_20615_(C.level);
        stray.setMission(UUID.randomUUID());
        stray.getPersistentData().m_128379_(FederationOps.TAG_OPERATIVE, true);
        assertFalse(C.level.m_7967_(stray), "a mark of an unknown mission joined");
        MarkEntity member = ModEntities.MARK.get().m_20615_(C.level);
        member.setMission(kept);
        member.getPersistentData().m_128379_(FederationOps.TAG_OPERATIVE, true);
        assertTrue(C.level.m_7967_(member), "a mark of a ledger mission was refused");
        // The accepted mark is removed and the ledger cleared, so later tests start with no
        // mission.
        member.m_146870_();
        FederationData.get(C.server).clear();
    }
}
