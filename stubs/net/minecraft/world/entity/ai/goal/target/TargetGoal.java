// Stand-in for Minecraft's TargetGoal: plain; keeps the mob's target while it lives, stays in follow range
// and (if it must be seen) is not out of sight for more than 60 ticks; clears it on stop.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        // Invulnerable players are kept as targets here, unlike Minecraft's.
        if (target == null || !target.m_6084_() || mob.m_20280_(target) > followDistance() * followDistance()) {
            return false;
        }
        if (mustSee) {
            unseenTicks = mob.m_21574_().m_148306_(target) ? 0 : unseenTicks + 1;
            return unseenTicks <= 60;
        }
        return true;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }

    protected double followDistance() {
        return mob.getAttributeValue(Attributes.f_22277_);
    }
}
