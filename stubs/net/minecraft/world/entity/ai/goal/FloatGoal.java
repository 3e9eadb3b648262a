// Stand-in for Minecraft's FloatGoal: plain; a mob standing in fluid swims upward.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return !mob.m_9236_().m_6425_(mob.m_20183_()).m_76178_();
    }

    @Override
    public void m_8037_() {
        Vec3 v = mob.m_20184_();
        // Sets upward speed to at least 0.1 directly, unlike Minecraft, which jumps through the
        // jump control.
        mob.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.1), v.f_82481_);
    }
}
