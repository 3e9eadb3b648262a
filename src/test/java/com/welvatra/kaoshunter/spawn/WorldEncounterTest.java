/*
 * Covers the world-encounter mark. The tests cover the timed roll per player and the single slot
 * per level. They also cover the placement rules reported by /fokhunter placement, and the force,
 * report and clear commands. Finally they cover the despawn after an unseen lifetime, a slot that
 * survives a save and unload, and tier odds by armour. Each test starts with the player
 * underground so no spot is in sight, and afterwards the marks are cleared and the changed config
 * values and dome list are restored, so that settings do not carry over between tests.
 */
package com.welvatra.kaoshunter.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** World encounters: the roll, the placement rules, the single slot and the /fokhunter commands. */
class WorldEncounterTest {
    private final HostConsole c = HostConsole.boot();

    @BeforeEach
    void underground() {
        c.run("/fokhunter clear");
        c.run("tp 0.5 40 0.5"); // inside the ground: no player sees any spot
    }

    @AfterEach
    void reset() {
        c.run("/fokhunter clear");
        c.run("tp 0.5 64 0.5");
        SafeZones.DOMES.clear();
        HunterConfig.WORLD_ENCOUNTER_CHANCE.set(0.05);
        HunterConfig.WORLD_ENCOUNTER_INTERVAL_SECONDS.set(300);
        HunterConfig.WORLD_ENCOUNTER_LIFETIME_SECONDS.set(600);
        HunterConfig.WORLD_ENCOUNTER_DIMENSIONS.set(List.of("minecraft:overworld"));
    }

    private List<MarkEntity> marks() {
        // Living marks within 200 blocks of the origin, which covers every spot these tests use.
        return c.level.m_6443_(MarkEntity.class, new AABB(0, 0, 0, 1, 1, 1).m_82400_(200), MarkEntity::m_6084_);
    }

    /**
     * The mark must be flagged as a world encounter, stand 40–64 blocks from the player, and be
     * the one held in the level's slot.
     */
    private void assertEncounter(MarkEntity mark) {
        double d = Math.sqrt(c.player.m_20238_(Vec3.m_82539_(mark.m_20183_())));
        assertTrue(mark.isWorldEncounter() && d >= 40 && d <= 64, "encounter at " + mark.m_20183_());
        assertEquals(mark.m_20148_(), WorldEncounterData.get(c.level).mark());
    }

    @Test
    void everyIntervalEachPlayerGetsARoll() {
        HunterConfig.WORLD_ENCOUNTER_INTERVAL_SECONDS.set(10);
        // With a 10 s interval (200 ticks), the logout event restarts the countdown from this
        // tick.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(c.player)); // countdown starts afresh
        HunterConfig.WORLD_ENCOUNTER_CHANCE.set(0.0);
        // The roll at tick 200 happens at chance 0 and fails.
        c.tick(200);
        assertEquals(List.of(), marks(), "a chance of 0 spawned");
        HunterConfig.WORLD_ENCOUNTER_CHANCE.set(1.0);
        c.tick(199);
        // The next roll is at tick 400, so 199 more ticks spawn nothing and the 200th spawns one.
        assertEquals(List.of(), marks(), "spawned before the interval");
        c.tick(1);
        assertEquals(1, marks().size());
        assertEncounter(marks().get(0));
        c.tick(200);
        // Another 200 ticks bring a new roll, but the filled slot keeps the count at one.
        assertEquals(1, marks().size(), "the single slot held a second mark");
    }

    @Test
    void placementAnswersPassOrFailWithEachRule() {
        String pass = String.join("\n", c.run("/fokhunter placement 45 64 0"));
        assertTrue(pass.startsWith("-> 1\n[chat] World-encounter placement at 45, 64, 0: PASS"), pass);
        // All nine rules pass, counted by their "[ok]" tags.
        assertEquals(9, pass.split("\\[ok]", -1).length - 1, pass);
        // The distance is measured from the block centre (45.5, 64.5, 0.5) to the player at (0.5,
        // 40, 0.5): √(45² + 24.5²) ≈ 51.2.
        assertTrue(pass.contains("[ok]   40-64 blocks from player (51.") && pass.contains("[ok]   block light < 8 (0)"), pass);
        // At x 20 the distance is √(20² + 24.5²) ≈ 31.6, which fails both distance rules and only
        // those two.
        assertFails("20 64 0", "40-64 blocks from player (31.", "no player closer than 40");
        assertFails("45 67 0", "solid ground, 2 blocks clear");
        // A block six above the spot takes away its sky access, and it is removed again straight
        // after.
        c.level.m_46597_(new BlockPos(45, 70, 0), Blocks.f_50069_.m_49966_());
        assertFails("45 64 0", "sky access");
        c.level.m_46597_(new BlockPos(45, 70, 0), Blocks.f_50016_.m_49966_());
        SafeZones.DOMES.add(new SafeZones.Dome(null, new BlockPos(45, 64, 0), 5));
        assertFails("45 64 0", "outside Perimeter Beacon domes");
        SafeZones.DOMES.clear();
        c.run("/fokhunter summon dex_harrow 100 64 100");
        // The summoned mark at (100, 64, 100) is about 114 blocks from the spot, inside 128.
        assertFails("45 64 0", "no mark within 128");
        c.run("/fokhunter clear");
        HunterConfig.WORLD_ENCOUNTER_DIMENSIONS.set(List.of("minecraft:the_nether"));
        assertFails("45 64 0", "dimension allowed");
        HunterConfig.WORLD_ENCOUNTER_DIMENSIONS.set(List.of("minecraft:overworld"));
        c.run("tp 0.5 64 0.5");
        // On the surface the player can see the spot, and this is the only rule that fails.
        assertFails("45 64 0", "out of every player's line of sight");
    }

    /**
     * The result must be "-> 0" with a FAIL verdict, and each named rule must fail. The FAIL count
     * must also equal the number of rules given, so no other rule fails.
     */
    private void assertFails(String pos, String... rules) {
        String out = String.join("\n", c.run("/fokhunter placement " + pos));
        assertTrue(out.startsWith("-> 0\n") && out.contains(": FAIL"), out);
        for (String rule : rules) assertTrue(out.contains("  [FAIL] " + rule), rule + " in\n" + out);
        assertEquals(rules.length, out.split("\\[FAIL]", -1).length - 1, out);
    }

    @Test
    void encounterCommandsReportForceAndClearTheSlot() {
        assertEquals(List.of("-> 0", "[chat] No world-encounter mark in minecraft:overworld"), c.run("/fokhunter encounter"));
        String forced = String.join("\n", c.run("/fokhunter encounter force"));
        MarkEntity mark = marks().get(0);
        assertEncounter(mark);
        String at = mark.m_7755_().getString() + " at " + mark.m_20183_().m_123344_();
        assertEquals("-> 1\n[chat] World encounter: " + at, forced);
        assertEquals(List.of("-> 1", "[chat] World-encounter mark " + mark.m_20148_() + " " + at + ", unseen for 0 s"),
                c.run("/fokhunter encounter"));
        // No second one: every spot in reach is near the first.
        assertTrue(c.run("/fokhunter encounter force").get(1).startsWith("[chat] No valid spot 40-64 blocks out"));
        c.run("/fokhunter summon mara_quill 5 64 5");
        // Clear removes both the encounter mark and the plain summoned one, and it frees the slot.
        assertEquals(List.of("-> 2", "[chat] Removed 2 loaded mark(s); world-encounter slots freed"), c.run("/fokhunter clear"));
        assertEquals(List.of(), marks());
        assertNull(WorldEncounterData.get(c.level).mark());
        c.run("tp 0.5 64 0.5");
        // Standing on the surface, every spot is in sight, so forcing fails.
        assertEquals("-> 0", c.run("/fokhunter encounter force").get(0), "spawned in sight");
        HunterConfig.WORLD_ENCOUNTER_DIMENSIONS.set(List.of());
        c.run("tp 0.5 40 0.5");
        // An empty dimension list allows no dimension, so forcing fails even underground.
        assertEquals("-> 0", c.run("/fokhunter encounter force").get(0), "spawned in a dimension not allowed");
    }

    @Test
    void anUnseenEncounterMarkDespawnsAfterItsLifetimeAndFreesTheSlot() {
        HunterConfig.WORLD_ENCOUNTER_LIFETIME_SECONDS.set(30);
        c.run("/fokhunter encounter force");
        MarkEntity mark = marks().get(0);
        // 30 s is 600 ticks. After 580 ticks the mark is still alive and the report floors to 29 s
        // unseen.
        c.tick(580);
        assertTrue(mark.m_6084_(), "gone before its lifetime");
        assertTrue(c.run("/fokhunter encounter").get(1).endsWith("unseen for 29 s"));
        // At 620 ticks it has passed its lifetime, so it is gone and the slot is free.
        c.tick(40);
        assertTrue(mark.m_213877_(), "still there after its lifetime");
        assertNull(WorldEncounterData.get(c.level).mark());
    }

    @Test
    void theSlotSurvivesARestart() {
        HunterConfig.WORLD_ENCOUNTER_LIFETIME_SECONDS.set(30);
        MarkEntity mark = WorldEncounterSpawner.trySpawn(c.player, false).orElseThrow();
        c.level.m_8895_().save();
        // Saving and unloading must keep the claimed mark id in the level's slot.
        c.level.m_8895_().unloadAll();
        assertEquals(mark.m_20148_(), WorldEncounterData.get(c.level).mark());

        // Its mark unloaded: the claim holds the slot until the lifetime has passed unseen.
        mark.m_146870_();
        c.tick(1);
        // After the restart the report shows the mark as not loaded, and the unseen count starts
        // again at 0 s.
        assertTrue(c.run("/fokhunter encounter").get(1).endsWith(mark.m_20148_() + " (not loaded), unseen for 0 s"));
        assertTrue(WorldEncounterSpawner.trySpawn(c.player, false).isEmpty(), "slot taken");
        // 601 ticks is just over the 30 s lifetime, so the claim lapses and a new encounter can
        // spawn.
        c.tick(601);
        MarkEntity next = WorldEncounterSpawner.trySpawn(c.player, false).orElseThrow();
        assertEncounter(next);
    }

    @Test
    void tierOddsFollowThePlayersArmour() {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS};
        // The first row wears nothing, and the second and third rows fill the head, chest and legs
        // slots with the listed items.
        Item[][] armour = {{}, {Items.f_42472_, Items.f_42473_, Items.f_42474_}, {Items.f_42480_, Items.f_42481_, Items.f_42482_}};
        // The expected shares for tiers 0, 1 and 2 by ordinal, one row per armour set.
        double[][] shares = {{0.70, 0.25, 0.05}, {0.40, 0.40, 0.20}, {0.25, 0.40, 0.35}};
        RandomSource random = RandomSource.m_216335_(7);
        try {
            for (int a = 0; a < 3; a++) {
                for (int i = 0; i < 3; i++) c.player.m_8061_(slots[i], a > 0 ? new ItemStack(armour[a][i]) : ItemStack.f_41583_);
                int[] counts = new int[3];
                for (int i = 0; i < 10_000; i++) counts[WorldEncounterSpawner.rollTier(c.player, random).ordinal()]++;
                // 10,000 rolls with the fixed seed 7 must land within 0.02 of each share.
                for (int t = 0; t < 3; t++) assertEquals(shares[a][t], counts[t] / 10_000.0, 0.02, "armour " + a + " tier " + t);
            }
        } finally {
            // The armour is taken off even if an assertion fails, so later tests roll with no
            // armour.
            for (EquipmentSlot slot : slots) c.player.m_8061_(slot, ItemStack.f_41583_);
        }
    }
}
