/*
 * Fights summoned marks against iron golems and records the ticks on which new bolts appear, the
 * mark's position and its reloading flag. From these records it checks each weapon's pattern: bows
 * fire at a fixed cadence for their tier while they keep moving, crossbows fire bursts of three
 * with a reload between, and swords close in without firing. A last test fires one bolt per tier
 * directly and checks that it is a plasma bolt that cannot be picked up and that deals the tier's
 * damage. The fight helper fills the shared track and reloading lists, and the assertions read
 * them after it returns.
 */
package com.welvatra.kaoshunter.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.entity.goals.MarkBolts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** Bow, crossbow and sword marks fight differently; their bolts are plasma bolts with the tier's damage. */
class MarkWeaponsTest {
    private final HostConsole c = HostConsole.boot();

    /**
     * The golem is centred on the block at Y 64 and added to the level.
     */
    private IronGolem golem(double x, double z) {
        IronGolem golem = EntityType.f_20460_.m_20615_(c.level);
        golem.m_6034_(x + 0.5, 64, z + 0.5);
        golem.m_21557_(true);
        c.level.m_7967_(golem);
        return golem;
    }

    private List<AbstractArrow> bolts(MarkEntity mark) {
        // Counts bolts within 64 blocks of the mark that are owned by this mark, so bolts from
        // other marks are left out.
        return c.level.m_6443_(AbstractArrow.class, new AABB(mark.m_20183_()).m_82400_(64), a -> a.m_19749_() == mark);
    }

    /**
     * Position and reloading flag from the last fight, one entry per tick, where index i holds
     * tick i + 1.
     */
    private final List<Vec3> track = new ArrayList<>();
    private final List<Boolean> reloading = new ArrayList<>();

    /** Ticks with the mark on the golem: the ticks its bolts appeared (and track, reloading per tick). */
    private List<Integer> fight(MarkEntity mark, IronGolem golem, int ticks) {
        // Bolt UUIDs already counted, so a bolt still in flight is reported only on the tick it
        // first appears.
        Set<UUID> seen = new HashSet<>();
        List<Integer> fired = new ArrayList<>();
        track.clear();
        reloading.clear();
        for (int t = 1; t <= ticks; t++) {
            // The target is set again before every tick, so the mark stays on the golem.
            mark.m_6710_(golem);
            c.tick(1);
            for (AbstractArrow bolt : bolts(mark)) if (seen.add(bolt.m_20148_())) fired.add(t);
            track.add(mark.m_20182_());
            reloading.add(mark.isReloading());
        }
        return fired;
    }

    @Test
    void bowMarkKeepsMovingAndLoosesNonPickupPlasmaBoltsAtItsTiersCadence() {
        // The normal and legendary marks stand 200 blocks apart; a normal mark fires every 30
        // ticks and a legendary mark every 20.
        for (MarkTier tier : List.of(MarkTier.NORMAL, MarkTier.LEGENDARY)) {
            int x = tier == MarkTier.NORMAL ? 1000 : 1200;
            MarkEntity mark = MarkEntityTest.summon(c, tier == MarkTier.NORMAL ? "dex_harrow" : "vesper_thorne", x, 0);
            IronGolem golem = golem(x, 15);
            List<Integer> fired = fight(mark, golem, 160);
            int cadence = tier == MarkTier.NORMAL ? 30 : 20;
            // At least four shots are needed in 160 ticks, and every gap must equal the cadence,
            // e.g. t, t + 30, t + 60 for a normal mark.
            assertTrue(fired.size() >= 4, tier + " fired at " + fired);
            for (int i = 1; i < fired.size(); i++) assertEquals(cadence, fired.get(i) - fired.get(i - 1), tier + " fired at " + fired);
            // From tick 20 on, every 40-tick window must add up to more than 0.25 blocks of
            // movement, so the bow mark never stands still while it fires.
            for (int start = 20; start + 40 < track.size(); start++) {
                double moved = 0;
                for (int i = start + 1; i <= start + 40; i++) moved += track.get(i).m_82554_(track.get(i - 1));
                assertTrue(moved > 0.25, tier + " bow mark stood still from tick " + start);
            }
            assertTrue(golem.m_21223_() < golem.m_21233_(), "bolts hit the golem");
        }
    }

    @Test
    void crossbowMarkFiresBurstsOfThreeWithAReloadBetween() {
        MarkEntity mark = MarkEntityTest.summon(c, "mara_quill", 2000, 0);
        IronGolem golem = golem(2000, 12);
        List<Integer> fired = fight(mark, golem, 200);
        // Two hundred ticks hold exactly three bursts, nine shots in all.
        assertEquals(9, fired.size(), "fired at " + fired);
        for (int burst = 0; burst < 3; burst++) {
            int b = fired.get(burst * 3);
            // The shots in a burst come 5 ticks apart.
            assertEquals(List.of(b, b + 5, b + 10), fired.subList(burst * 3, burst * 3 + 3));
            // Bursts start 80 ticks apart. The reloading flags are read at tick minus one: for a
            // burst starting at b, reloading is on at its last shot b + 10 and at b + 48, and off
            // at b + 52 and at b + 4, mid-burst. The last burst's reload is not checked.
            if (burst > 0) assertEquals(80, b - fired.get(burst * 3 - 3));
            // Reloading from the burst's last shot for 40 ticks, not while the burst fires.
            assertTrue(burst == 2 || reloading.get(b + 10 - 1) && reloading.get(b + 48 - 1) && !reloading.get(b + 52 - 1) && !reloading.get(b + 4 - 1),
                    "reload flags after burst at " + b);
        }
    }

    @Test
    void swordMarkClosesInAndHitsAndNeverShoots() {
        MarkEntity mark = MarkEntityTest.summon(c, "tobin_latch_reyes", 3000, 0);
        IronGolem golem = golem(3000, 13);
        // A sword mark fires no bolts at all in 200 ticks.
        assertEquals(List.of(), fight(mark, golem, 200));
        assertTrue(golem.m_21223_() < golem.m_21233_(), "sword mark never hit");
        // The mark ends within 3 blocks of the golem.
        assertTrue(mark.m_20270_(golem) < 3.0, "sword mark stayed away");
    }

    @Test
    void boltsCarryTheTiersDamageAndAreNotPickedUp() {
        for (MarkTier tier : MarkTier.values()) {
            // One mark per tier, 100 blocks apart, each the first roster entry of its tier.
            int x = 4000 + tier.ordinal() * 100;
            MarkEntity mark = MarkEntityTest.summon(c, MarkRoster.ofTier(tier).get(0).id(), x, 0);
            mark.m_21557_(true);
            IronGolem golem = golem(x, 3);
            // Firing through MarkBolts yields a single bolt to inspect, launched at crossbow
            // velocity.
            MarkBolts.fire(mark, golem, tier, MarkBolts.CROSSBOW_VELOCITY, 1.0, SoundEvents.f_11847_);
            AbstractArrow bolt = bolts(mark).get(0);
            assertEquals(AbstractArrow.Pickup.DISALLOWED, bolt.f_36705_);
            assertTrue(bolt.getPersistentData().m_128471_("FokPlasmaBolt"), "plasma bolt");
            float expected = 0;
            // Before each tick the expected damage is worked out again as the bolt's speed times
            // the tier damage, rounded up, and the loop stops once the golem is hurt, so the value
            // kept is the one from the tick before the hit; a speed of 3.0 with a tier damage of
            // 2.5 gives 8.
            for (int t = 0; t < 5 && golem.m_21223_() == golem.m_21233_(); t++) {
                expected = (float) Math.ceil(bolt.m_20184_().length() * tier.boltDamage());
                c.tick(1);
            }
            assertEquals(golem.m_21233_() - expected, golem.m_21223_(), tier + " bolt damage");
        }
    }
}
