/*
 * Triggers once per instance when m_21223_ is at most a quarter of m_21233_ and no player is
 * within 8 blocks. It then paths away from the nearest player within 48 and adds 0.1 through
 * m_5634_ on each of 80 calls, 8 in total. used is set at start and can be read or changed through
 * used() and setUsed().
 */
package com.welvatra.kaoshunter.entity.goals;

import com.welvatra.kaoshunter.entity.MarkEntity;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The hunter's panic button: at or below a quarter health and with no player close by, it moves away from the nearest player
 * and heals over four seconds. Single-use per entity.
 */
public class RetreatHealGoal extends Goal {

    private static final float HEALTH_FRACTION = 0.25F;
    private static final double SAFE_DISTANCE = 8.0;
    private static final int HEAL_TICKS = 80;
    private static final float HEAL_TOTAL = 8.0F;

    private final MarkEntity mark;
    /**
     * Nothing here clears it, so m_8036_ stays false for the instance unless setUsed(false) is
     * called.
     */
    private boolean used;
    private int ticks;

    public RetreatHealGoal(MarkEntity mark) {
        this.mark = mark;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    public boolean used() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public boolean m_8036_() {
        return !used
                && mark.m_6084_()
                && mark.m_21223_() <= mark.m_21233_() * HEALTH_FRACTION
                && mark.m_9236_().m_45930_(mark, SAFE_DISTANCE) == null;
    }

    @Override
    public boolean m_8045_() {
        // Runs exactly 80 m_8037_ calls unless m_6084_ turns false; a player coming close does not
        // end it early.
        return ticks < HEAL_TICKS && mark.m_6084_();
    }

    @Override
    public void m_8056_() {
        used = true;
        ticks = 0;
        Player nearest = mark.m_9236_().m_45930_(mark, 48.0);
        // With no player within 48 blocks, or no away spot found, the entity heals in place.
        Vec3 away = nearest == null ? null : DefaultRandomPos.m_148407_(mark, 16, 7, nearest.m_20182_());
        if (away != null) {
            mark.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.2);
        }
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        ticks++;
        // 8.0 / 80 is 0.1 per call, so a full run adds 8.
        mark.m_5634_(HEAL_TOTAL / HEAL_TICKS);
        // Every tenth call emits three particles, eight bursts over the run, and only on a
        // ServerLevel.
        if (ticks % 10 == 0 && mark.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123748_, mark.m_20185_(), mark.m_20227_(1.0), mark.m_20189_(), 3, 0.3, 0.4, 0.3, 0.0);
        }
    }
}
