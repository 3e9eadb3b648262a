/*
 * Adds a dash to the library melee goal: each m_8037_ call first runs the parent's melee logic,
 * then, once a 100-call cooldown has run out, launches the entity at a target 4 to 7 blocks away
 * when m_20096_ holds and the sensing check sees the target. m_8056_ and m_8041_ switch m_6858_ on
 * and off around the parent's own handling.
 */
package com.welvatra.kaoshunter.entity.goals;

import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.phys.Vec3;

/**
 * Close-quarters melee rush: on a cooldown the hunter dashes at the target from medium range to close the gap.
 */
public class BladeRushGoal extends MeleeAttackGoal {

    private static final double RUSH_SPEED = 1.3;
    private static final double DASH_MIN = 4.0;
    private static final double DASH_MAX = 7.0;
    private static final double DASH_HORIZONTAL = 0.95;
    private static final double DASH_VERTICAL = 0.28;
    private static final int DASH_COOLDOWN_TICKS = 100;

    private final MarkEntity mark;
    /**
     * Counts down once per m_8037_ call while positive; it starts at zero, so the first eligible
     * call can dash at once.
     */
    private int dashCooldown;

    public BladeRushGoal(MarkEntity mark, MarkDefinition definition) {
        super(mark, RUSH_SPEED, true);
        this.mark = mark;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        mark.m_6858_(true);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        mark.m_6858_(false);
    }

    @Override
    public void m_8037_() {
        super.m_8037_();
        LivingEntity target = mark.m_5448_();
        if (target == null) {
            return;
        }
        if (dashCooldown > 0) {
            dashCooldown--;
            return;
        }

        double distance = mark.m_20270_(target);
        if (distance >= DASH_MIN && distance <= DASH_MAX && mark.m_20096_() && mark.m_21574_().m_148306_(target)) {
            // Y is zeroed before normalising, so the direction is flat; a target 3 east and 4
            // south gives (0.6, 0, 0.8), then a velocity of (0.57, 0.28, 0.76).
            Vec3 direction = new Vec3(target.m_20185_() - mark.m_20185_(), 0.0, target.m_20189_() - mark.m_20189_()).m_82541_();
            mark.m_20334_(direction.f_82479_ * DASH_HORIZONTAL, DASH_VERTICAL, direction.f_82481_ * DASH_HORIZONTAL);
            mark.f_19812_ = true;
            mark.m_5496_(SoundEvents.f_12317_, 0.8F, 0.6F);
            dashCooldown = DASH_COOLDOWN_TICKS;
        }
    }
}
