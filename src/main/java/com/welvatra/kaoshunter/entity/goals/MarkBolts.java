/*
 * Builds, aims and spawns one arrow from the entity at a target for both ranged goals, each
 * passing its own velocity, damage multiplier and sound. Damage is the tier's boltDamage times the
 * multiplier. Pickup is disallowed, and the arrow goes through PlasmaBolts.energise before it is
 * added to the level.
 */
package com.welvatra.kaoshunter.entity.goals;

import com.welvatra.augmentprotocol.augment.PlasmaBolts;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;

/** Shared firing for the hunter's bow and crossbow: a non-pickup plasma bolt with the tier's damage. */
public final class MarkBolts {

    /** Launch velocities for bow and crossbow bolts. */
    public static final float BOW_VELOCITY = 2.0F;
    public static final float CROSSBOW_VELOCITY = 3.0F;
    private static final float INACCURACY = 2.5F;

    private MarkBolts() {}

    public static void fire(MarkEntity mark, LivingEntity target, MarkTier tier, float velocity, double damageMultiplier,
            SoundEvent shootSound) {
        Arrow bolt = new Arrow(mark.m_9236_(), mark);
        double dx = target.m_20185_() - mark.m_20185_();
        double dy = target.m_20227_(0.3333) - bolt.m_20186_();
        double dz = target.m_20189_() - mark.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Arc compensation shrinks for faster bolts.
        double arc = 0.2 * (1.6 / velocity);
        bolt.m_6686_(dx, dy + horizontal * arc, dz, velocity, INACCURACY);
        bolt.m_36781_(tier.boltDamage() * damageMultiplier);
        bolt.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        PlasmaBolts.energise(bolt, 0.0F);
        mark.m_9236_().m_7967_(bolt);
        mark.m_9236_().m_6263_(null, mark.m_20185_(), mark.m_20186_(), mark.m_20189_(), shootSound, SoundSource.HOSTILE, 1.0F,
                1.0F / (mark.m_217043_().m_188501_() * 0.4F + 0.8F));
    }
}
