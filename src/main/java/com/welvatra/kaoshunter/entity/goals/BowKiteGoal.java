/*
 * Kites around the current target: each m_8037_ call aims the look control, may run a high-ground
 * search, then either waits out a climb, strafes when the target is seen within maxRange plus 10,
 * or paths straight at it, and finally runs the fire timer. Bolts go through MarkBolts.fire on a
 * per-tier interval. With SMOKE_TELL, every fourth volley slot is replaced by a 12-tick windup
 * that arms three bolts at 1.5 times damage. m_8036_ and m_8045_ both need a living target, and
 * m_8041_ clears the climb and windup state.
 */
package com.welvatra.kaoshunter.entity.goals;

import com.welvatra.kaoshunter.entity.MarkAbility;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkTrait;
import com.welvatra.kaoshunter.registry.ModSounds;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The hunter's bowkite engagement: circles the target at mid range, loosing aimed volleys on the tier's fire cadence. Definitions
 * may add the smoke tell (every few volleys a windup followed by boosted bolts), close-kite range and a high-ground scan that
 * climbs to a higher spot with a view of the target.
 */
public class BowKiteGoal extends Goal {

    /** Ticks between volleys, indexed by tier. */
    private static final int[] FIRE_INTERVAL = { 30, 25, 20 };
    private static final int SMOKE_EVERY_VOLLEYS = 4;
    private static final int SMOKE_WINDUP_TICKS = 12;
    private static final int SMOKE_BOOSTED_BOLTS = 3;
    private static final double SMOKE_DAMAGE = 1.5;
    private static final int HIGH_GROUND_RETRY_TICKS = 100;

    private final MarkEntity mark;
    private final MarkDefinition definition;
    /**
     * The inner edge is always 12; the outer edge is 16 with CLOSE_KITE, else 20. The strafe,
     * climb and fire limits are all offsets from maxRange.
     */
    private final double minRange;
    private final double maxRange;
    @Nullable
    private LivingEntity target;
    /**
     * Set to 20 in m_8056_ so the first shot waits, then to the tier's FIRE_INTERVAL entry after
     * each bolt.
     */
    private int attackTime;
    private int strafeTicks;
    /**
     * Call count at which the strafe flips, re-rolled as 20 plus m_188503_(20) after each flip.
     */
    private int strafeFlipAt;
    private boolean clockwise;
    /**
     * Counts volley slots only while SMOKE_TELL applies and no boosted bolts remain. Nothing here
     * resets it, so slots 4, 8, 12 and so on trigger the tell.
     */
    private int volleys;
    private int smokeWindup;
    private int boostedBolts;
    /**
     * Starts at zero and is pre-decremented, so the first scan runs on the first call. After that
     * a scan runs at most once per 100 non-climbing calls, because a climb returns before the
     * decrement.
     */
    private int highGroundCooldown;
    /**
     * While set, movement waits for the navigation's m_26571_ before strafing resumes, and no new
     * scan starts.
     */
    private boolean climbing;

    public BowKiteGoal(MarkEntity mark, MarkDefinition definition) {
        this.mark = mark;
        this.definition = definition;
        boolean close = definition.has(MarkTrait.CLOSE_KITE);
        this.minRange = 12.0;
        this.maxRange = close ? 16.0 : 20.0;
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
        target = mark.m_5448_();
        mark.m_21561_(true);
        attackTime = 20;
        strafeFlipAt = 20 + mark.m_217043_().m_188503_(20);
        clockwise = mark.m_217043_().m_188499_();
    }

    @Override
    public void m_8041_() {
        mark.m_21561_(false);
        target = null;
        climbing = false;
        smokeWindup = 0;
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

        // High-ground scan: periodically try a higher spot nearby that still has a view of the target.
        if (definition.has(MarkTrait.HIGH_GROUND)) {
            tickHighGround(sight);
        }

        // Skipping strafe and chase during a climb keeps them from overriding the path to the high
        // spot; firing below still runs.
        if (climbing) {
            if (mark.m_21573_().m_26571_()) {
                climbing = false;
            }
        } else if (sight && distance <= maxRange + 10.0) {
            strafe(distance);
        } else {
            mark.m_21573_().m_5624_(target, 1.0);
        }

        tickFire(distance, sight);
    }

    private void strafe(double distance) {
        // The path is stopped so the direct move-control input below is not fought by navigation.
        mark.m_21573_().m_26573_();
        // A flip also happens whenever mark.f_19862_ is set, and each flip re-rolls the next flip
        // point.
        if (++strafeTicks >= strafeFlipAt || mark.f_19862_) {
            clockwise = !clockwise;
            strafeTicks = 0;
            strafeFlipAt = 20 + mark.m_217043_().m_188503_(20);
        }
        // With maxRange 20: at 10 blocks it backs off at -0.6, at 22 it closes at 0.5, and between
        // 12 and 20 it only circles at 0.55 sideways.
        float forward = distance < minRange ? -0.6F : (distance > maxRange ? 0.5F : 0.0F);
        mark.m_21566_().m_24988_(forward, clockwise ? 0.55F : -0.55F);
    }

    private void tickHighGround(boolean sight) {
        if (climbing || --highGroundCooldown > 0 || target == null) {
            return;
        }
        highGroundCooldown = HIGH_GROUND_RETRY_TICKS;

        Vec3 best = null;
        for (int attempt = 0; attempt < 10; attempt++) {
            // Up to ten candidates are drawn. Each must be at least 2 above m_20186_, between
            // minRange and maxRange plus 4 from the target, and have an unobstructed ray to it;
            // the highest one wins.
            Vec3 candidate = LandRandomPos.m_148488_(mark, 10, 6);
            if (candidate == null || candidate.f_82480_ < mark.m_20186_() + 2.0) {
                continue; // not meaningfully higher
            }
            double toTarget = candidate.m_82554_(target.m_20182_());
            if (toTarget < minRange || toTarget > maxRange + 4.0 || !canSeeFrom(candidate)) {
                continue;
            }
            if (best == null || candidate.f_82480_ > best.f_82480_) {
                best = candidate;
            }
        }
        // climbing is set only if the navigator accepts the path; either way the 100-call cooldown
        // already applies before the next try.
        if (best != null && mark.m_21573_().m_26519_(best.f_82479_, best.f_82480_, best.f_82481_, 1.1)) {
            climbing = true;
        }
    }

    private boolean canSeeFrom(Vec3 feet) {
        // The ray starts at the candidate raised by m_20192_, checks block colliders only and
        // ignores fluids; it counts as a view only if it reaches target.m_146892_() without a hit.
        Vec3 eye = feet.m_82520_(0.0, mark.m_20192_(), 0.0);
        return mark.m_9236_().m_45547_(new ClipContext(eye, target.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mark)).m_6662_() == HitResult.Type.MISS;
    }

    private void tickFire(double distance, boolean sight) {
        // Nothing fires during the windup; on the call it reaches zero, three boosted bolts are
        // armed.
        if (smokeWindup > 0) {
            if (--smokeWindup == 0) {
                boostedBolts = SMOKE_BOOSTED_BOLTS;
            }
            return;
        }
        // attackTime keeps counting down without sight or when more than maxRange plus 12 away, so
        // once the interval has lapsed a shot fires on the first call the target can be hit.
        if (--attackTime > 0 || !sight || distance > maxRange + 12.0) {
            return;
        }

        // Slots 1 to 3 fire normally and slot 4 starts the tell. The three boosted shots that
        // follow are not counted, so slot 5 is counted only after they are spent.
        if (definition.has(MarkAbility.SMOKE_TELL) && boostedBolts == 0 && ++volleys % SMOKE_EVERY_VOLLEYS == 0) {
            smokeTell();
            return;
        }

        double multiplier = boostedBolts > 0 ? SMOKE_DAMAGE : 1.0;
        if (boostedBolts > 0) {
            boostedBolts--;
        }
        MarkBolts.fire(mark, target, definition.tier(), MarkBolts.BOW_VELOCITY, multiplier, SoundEvents.f_12382_);
        // Tier ordinal indexes FIRE_INTERVAL, so the first three tiers fire every 30, 25 and 20
        // calls.
        attackTime = FIRE_INTERVAL[definition.tier().ordinal()];
    }

    private void smokeTell() {
        smokeWindup = SMOKE_WINDUP_TICKS;
        // attackTime only resumes counting after the windup ends, so the first boosted bolt comes
        // 12 calls after arming, 24 after the tell.
        attackTime = SMOKE_WINDUP_TICKS;
        // Particles and sound come only on a ServerLevel; elsewhere the windup still runs
        // silently.
        if (mark.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123755_, mark.m_20185_(), mark.m_20227_(1.0), mark.m_20189_(), 24, 0.5, 0.4, 0.5, 0.02);
            level.m_8767_(ParticleTypes.f_123777_, mark.m_20185_(), mark.m_20227_(0.8), mark.m_20189_(), 6, 0.3, 0.2, 0.3, 0.01);
            level.m_5594_(null, mark.m_20183_(), ModSounds.SMOKE_TELL.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
        }
    }
}
