/*
 * Runs a fixed 80-step cycle, advanced once per m_8037_ call. Steps 0 to 10 stand still and fire
 * up to three bolts 5 apart. Step 10 also starts a reload that may path to a retreat or a new
 * angle. Steps 11 to 50 finish the reload, and steps 51 to 79 strafe while holding 8 to 18 blocks.
 * The cycle leaves step 0 only when the target is seen within 26 blocks. m_8056_ resets it, and
 * m_8041_ clears the reloading flag if a reload is cut short.
 */
package com.welvatra.kaoshunter.entity.goals;

import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTrait;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * Suppressive fire on a readable cycle: a three-bolt burst, a forced reload, then an aim window. During the reload the hunter
 * either retreats away from the target or repositions to a new angle, depending on its traits.
 */
public class CrossbowBurstGoal extends Goal {

    /**
     * CYCLE_TICKS must exceed burstEnd plus RELOAD_TICKS, 50 here, or the aim phase and reload end
     * are never reached.
     */
    static final int CYCLE_TICKS = 80;
    static final int SHOT_SPACING = 5;
    static final int BURST_SHOTS = 3;
    static final int RELOAD_TICKS = 40;

    private static final double MIN_RANGE = 8.0;
    private static final double MAX_RANGE = 18.0;

    private final MarkEntity mark;
    private final MarkDefinition definition;
    @Nullable
    private LivingEntity target;
    private int cycle;
    private boolean clockwise;
    private int strafeTicks;

    public CrossbowBurstGoal(MarkEntity mark, MarkDefinition definition) {
        this.mark = mark;
        this.definition = definition;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity candidate = mark.m_5448_();
        return candidate != null && candidate.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        mark.m_21561_(true);
        cycle = 0;
    }

    @Override
    public void m_8041_() {
        mark.m_21561_(false);
        mark.setReloading(false);
        target = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        target = mark.m_5448_();
        if (target == null) {
            return;
        }

        double distance = mark.m_20270_(target);
        boolean sight = mark.m_21574_().m_148306_(target);
        mark.m_21563_().m_24960_(target, 30.0F, 30.0F);

        int burstEnd = (BURST_SHOTS - 1) * SHOT_SPACING;
        // Only step 0 is gated, so a burst under way keeps going after sight is lost.
        if (cycle == 0 && (!sight || distance > 26.0)) {
            // No burst without a line: close to firing range first.
            mark.m_21573_().m_5624_(target, 1.0);
            return;
        }
        if (cycle <= burstEnd) {
            mark.m_21573_().m_26573_();
            // Shots fall at steps 0, 5 and 10; a step without sight skips its shot rather than
            // delaying it.
            if (cycle % SHOT_SPACING == 0 && sight) {
                MarkBolts.fire(mark, target, definition.tier(), MarkBolts.CROSSBOW_VELOCITY, 1.0, SoundEvents.f_11847_);
            }
            if (cycle == burstEnd) {
                beginReload();
            }
        } else if (cycle <= burstEnd + RELOAD_TICKS) {
            // Step 50 ends the reload with a sound. Before that the entity backs off only after
            // its navigation reports m_26571_, so any retreat or reposition path runs first.
            if (cycle == burstEnd + RELOAD_TICKS) {
                mark.setReloading(false);
                mark.m_5496_(SoundEvents.f_11841_, 1.0F, 1.0F);
            } else if (mark.m_21573_().m_26571_()) {
                // Done moving: back off slowly while reloading.
                mark.m_21566_().m_24988_(-0.5F, 0.0F);
            }
        } else {
            aim(distance);
        }
        // Wrapping to 0 after step 79 reapplies the sight and 26-block check before the next
        // burst.
        if (++cycle >= CYCLE_TICKS) {
            cycle = 0;
        }
    }

    private void beginReload() {
        mark.setReloading(true);
        mark.m_5496_(SoundEvents.f_11843_, 1.0F, 1.0F);

        Vec3 destination = null;
        if (definition.has(MarkTrait.BURST_RETREAT)) {
            // BURST_RETREAT is checked first, so it wins when a definition has both traits.
            destination = DefaultRandomPos.m_148407_(mark, 12, 5, target.m_20182_());
        } else if (definition.has(MarkTrait.REPOSITION)) {
            // Find a fresh angle: a spot within firing range of the target but away from where we stand.
            for (int attempt = 0; attempt < 8 && destination == null; attempt++) {
                Vec3 candidate = LandRandomPos.m_148488_(mark, 12, 4);
                if (candidate == null) {
                    continue;
                }
                double toTarget = candidate.m_82554_(target.m_20182_());
                if (toTarget >= MIN_RANGE && toTarget <= MAX_RANGE && candidate.m_82554_(mark.m_20182_()) >= 6.0) {
                    destination = candidate;
                }
            }
        }
        if (destination != null) {
            mark.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.2);
        }
    }

    private void aim(double distance) {
        mark.m_21573_().m_26573_();
        // The flip period is fixed: direction changes when strafeTicks reaches 31 or when
        // mark.f_19862_ is set.
        if (++strafeTicks > 30 || mark.f_19862_) {
            clockwise = !clockwise;
            strafeTicks = 0;
        }
        // At 6 blocks forward is -0.5, at 20 it is 0.5, and between 8 and 18 the entity only
        // circles at 0.4 sideways.
        float forward = distance < MIN_RANGE ? -0.5F : (distance > MAX_RANGE ? 0.5F : 0.0F);
        mark.m_21566_().m_24988_(forward, clockwise ? 0.4F : -0.4F);
    }
}
