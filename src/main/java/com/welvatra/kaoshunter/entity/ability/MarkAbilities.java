/*
 * Runs once-per-mark shield and cooldown-based blink abilities for a mark, each gated on the
 * mark's definition having the ability. tick() must run every server tick, and onHurt() on each
 * hit the mark takes. The shield triggers when health falls to 30% or below: a 10-tick windup with
 * particles, then a shield amount that is cleared after 300 ticks. The blink triggers on three
 * attacked hits within 40 ticks once its cooldown has passed: an 8-tick windup, then a teleport
 * about 8 blocks away from where the attacker stood. Both windups set the mark's windup state and
 * clear it when they finish.
 */
package com.welvatra.kaoshunter.entity.ability;

import com.welvatra.kaoshunter.entity.MarkAbility;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Server-side shield and blink abilities of a mark, enabled by its definition. */
public final class MarkAbilities {
    /**
     * For example, a mark with 40 max health shields at 12 health or below. A blink aims 3 blocks
     * above its start point, and a landing more than 6 blocks above or below the start height is
     * rejected.
     */
    private static final float SHIELD_HEALTH_FRACTION = 0.30f;
    private static final int SHIELD_WINDUP_TICKS = 10;
    private static final float SHIELD_ABSORPTION = 10.0f;
    private static final int SHIELD_DURATION_TICKS = 300;
    private static final int BLINK_HITS = 3;
    private static final int BLINK_WINDOW_TICKS = 40;
    private static final int BLINK_WINDUP_TICKS = 8;
    private static final int BLINK_COOLDOWN_TICKS = 200;
    private static final double BLINK_DISTANCE = 8.0;
    private static final int BLINK_ATTEMPTS = 16;
    private static final double BLINK_DROP_START = 3.0;
    private static final double BLINK_MAX_DROP = 6.0;
    private static final DustParticleOptions SHIELD_FLASH =
            new DustParticleOptions(new Vector3f(0.35f, 0.65f, 1.0f), 1.6f);

    private final MarkEntity mark;
    private boolean shieldUsed;
    private int shieldWindup;
    /**
     * -1 means no shield is pending expiry; any other value is the game time at which the shield
     * ends.
     */
    private long shieldExpires = -1L;
    /**
     * Holds the game times of counted hits, oldest first, trimmed to the blink window.
     */
    private final Deque<Long> recentHits = new ArrayDeque<>();
    private int blinkWindup;
    private long blinkReadyAt;
    /**
     * The attacker's position is captured at trigger time, so the blink direction does not follow
     * the attacker during the windup.
     */
    @Nullable private Vec3 blinkAwayFrom;

    public MarkAbilities(MarkEntity mark) {
        this.mark = mark;
    }

    private boolean has(MarkAbility ability) {
        // A mark with no definition has no abilities.
        return mark.definition().map(d -> d.has(ability)).orElse(false);
    }

    public void tick(ServerLevel level) {
        long now = level.m_46467_();
        tickShield(level, now);
        tickBlink(level, now);
    }

    private void tickShield(ServerLevel level, long now) {
        // While the windup counts down, the method returns early, so the expiry and trigger checks
        // wait until the shield is applied.
        if (shieldWindup > 0) {
            level.m_8767_(SHIELD_FLASH, mark.m_20185_(), mark.m_20227_(1.0), mark.m_20189_(),
                    8, 0.4, 0.5, 0.4, 0.0);
            if (--shieldWindup == 0) {
                mark.m_7911_(SHIELD_ABSORPTION);
                shieldExpires = now + SHIELD_DURATION_TICKS;
                mark.setWindup(MarkEntity.WINDUP_NONE);
                level.m_5594_(null, mark.m_20183_(), ModSounds.SHIELD_POP.get(),
                        SoundSource.HOSTILE, 1.0f, 1.0f);
            }
            return;
        }
        // When game time reaches the stored expiry, the shield amount is set back to zero and the
        // timer is disarmed.
        if (shieldExpires >= 0 && now >= shieldExpires) {
            mark.m_7911_(0.0f);
            shieldExpires = -1L;
        }
        // shieldUsed is set before the windup and saved in NBT, so the shield fires at most once
        // even across reloads.
        if (!shieldUsed && mark.m_6084_()
                && mark.m_21223_() <= mark.m_21233_() * SHIELD_HEALTH_FRACTION
                && has(MarkAbility.SHIELD_POP)) {
            shieldUsed = true;
            shieldWindup = SHIELD_WINDUP_TICKS;
            mark.setWindup(MarkEntity.WINDUP_SHIELD);
            level.m_5594_(null, mark.m_20183_(), ModSounds.SHIELD_WINDUP.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
    }

    public void onHurt(DamageSource source) {
        Entity attacker = source.m_7639_();
        // Hits with no attacker, self-inflicted hits and hits during a blink windup are not
        // counted.
        if (attacker == null || attacker == mark || !has(MarkAbility.BLINK) || blinkWindup > 0) {
            return;
        }
        long now = mark.m_9236_().m_46467_();
        recentHits.addLast(now);
        // Hits older than 40 ticks are dropped. Hits at 0, 30 and 45 leave two, so there is no
        // blink; hits at 0, 20 and 40 keep all three, since 40 is not greater than the window, and
        // the blink triggers.
        while (!recentHits.isEmpty() && now - recentHits.peekFirst() > BLINK_WINDOW_TICKS) {
            recentHits.removeFirst();
        }
        // Hits still pile up while on cooldown, so a third recent hit right after the cooldown
        // ends triggers at once. The cooldown is counted from the start of the windup, not from
        // the teleport.
        if (recentHits.size() >= BLINK_HITS && now >= blinkReadyAt) {
            recentHits.clear();
            blinkWindup = BLINK_WINDUP_TICKS;
            blinkReadyAt = now + BLINK_COOLDOWN_TICKS;
            blinkAwayFrom = attacker.m_20182_();
            mark.setWindup(MarkEntity.WINDUP_BLINK);
            mark.m_9236_().m_5594_(null, mark.m_20183_(), ModSounds.BLINK_TELL.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
    }

    private void tickBlink(ServerLevel level, long now) {
        if (blinkWindup <= 0) {
            return;
        }
        level.m_8767_(ParticleTypes.f_123760_, mark.m_20185_(), mark.m_20227_(0.5), mark.m_20189_(),
                6, 0.3, 0.6, 0.3, 0.2);
        if (--blinkWindup > 0) {
            return;
        }
        mark.setWindup(MarkEntity.WINDUP_NONE);
        // With no captured attacker, both differences are zero and atan2(0, 0) is 0, so the blink
        // centres on +X.
        Vec3 from = blinkAwayFrom != null ? blinkAwayFrom : mark.m_20182_();
        double away = Math.atan2(mark.m_20189_() - from.f_82481_, mark.m_20185_() - from.f_82479_);
        Vec3 start = mark.m_20182_();
        // The first 8 attempts spread up to ±0.3π around the away direction; the last 8 widen to
        // ±0.7π. If all 16 fail, the mark stays where it is and the cooldown is still spent.
        for (int attempt = 0; attempt < BLINK_ATTEMPTS; attempt++) {
            double angle = away + (mark.m_217043_().m_188500_() - 0.5)
                    * Math.PI * (attempt < BLINK_ATTEMPTS / 2 ? 0.6 : 1.4);
            double x = start.f_82479_ + Math.cos(angle) * BLINK_DISTANCE;
            double z = start.f_82481_ + Math.sin(angle) * BLINK_DISTANCE;
            double y = start.f_82480_ + BLINK_DROP_START;
            if (mark.m_20984_(x, y, z, false)) {
                // The teleport call has already moved the mark, so an oversized height change is
                // undone by moving it back to the start before the next attempt.
                if (Math.abs(mark.m_20186_() - start.f_82480_) > BLINK_MAX_DROP) {
                    mark.m_6021_(start.f_82479_, start.f_82480_, start.f_82481_);
                    continue;
                }
                // The burst is placed at the departure point so it marks where the mark vanished.
                level.m_8767_(ParticleTypes.f_123760_, start.f_82479_, start.f_82480_ + 1.0,
                        start.f_82481_, 32, 0.3, 0.8, 0.3, 0.4);
                level.m_5594_(null, mark.m_20183_(), ModSounds.BLINK.get(),
                        SoundSource.HOSTILE, 1.0f, 1.0f);
                mark.m_21573_().m_26573_();
                return;
            }
        }
    }

    public CompoundTag save() {
        // Only shieldUsed, the shield expiry and the blink cooldown are stored. Windups and hit
        // history start empty after a reload.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("ShieldUsed", shieldUsed);
        tag.m_128356_("ShieldExpires", shieldExpires);
        tag.m_128356_("BlinkReadyAt", blinkReadyAt);
        return tag;
    }

    public void load(CompoundTag tag) {
        shieldUsed = tag.m_128471_("ShieldUsed");
        // A missing expiry key loads as -1 so no expiry fires, while the blink cooldown uses the
        // tag's own default for a missing key.
        shieldExpires = tag.m_128441_("ShieldExpires") ? tag.m_128454_("ShieldExpires") : -1L;
        blinkReadyAt = tag.m_128454_("BlinkReadyAt");
    }

    public boolean shieldUsed() {
        return shieldUsed;
    }
}
