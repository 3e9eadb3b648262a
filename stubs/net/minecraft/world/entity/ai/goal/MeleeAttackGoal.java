// Stand-in for Minecraft's MeleeAttackGoal: plain; chases the target with the navigation and hits it in
// reach through Mob.m_7327_ (doHurtTarget), once per 20-tick cooldown.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followEvenIfNotSeen;
    private int ticksUntilRepath;
    private int ticksUntilAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followEvenIfNotSeen = followEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        // Accepts any live target with no path check and no spectator or creative exclusion, both
        // of which Minecraft's goal applies.
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_() && (followEvenIfNotSeen || !mob.m_21573_().m_26571_());
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        mob.m_21561_(true);
        ticksUntilRepath = 0;
        ticksUntilAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if ((followEvenIfNotSeen || mob.m_21574_().m_148306_(target)) && --ticksUntilRepath <= 0) {
            ticksUntilRepath = 4 + mob.m_217043_().m_188503_(7);
            mob.m_21573_().m_5624_(target, speedModifier);
        }
        ticksUntilAttack = Math.max(ticksUntilAttack - 1, 0);
        if (ticksUntilAttack == 0 && mob.m_20280_(target) <= reachSqr(target)) {
            ticksUntilAttack = 20;
            // Hits without swinging the arm, unlike Minecraft, which swings the main hand before
            // the hit.
            mob.m_7327_(target);
        }
    }

    /** Reach: twice the attacker's width, squared, plus the target's width. */
    private double reachSqr(LivingEntity target) {
        double reach = width(mob.m_20191_()) * 2.0;
        return reach * reach + width(target.m_20191_());
    }

    private static double width(AABB box) {
        return box.maxX - box.minX;
    }
}
