// Stand-in for Minecraft's NearestAttackableTargetGoal: plain; targets the nearest live entity of a class
// within follow range (seen, if it must be; spectators excluded).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        double range = followDistance();
        // Searches on every call, unlike Minecraft, which first rolls a one-in-ten chance and so
        // looks for targets far less often.
        found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range), e -> e != mob && e.m_6084_()
                        && !(e instanceof Player p && p.m_5833_()) && mob.m_20280_(e) <= range * range
                        && (!mustSee || mob.m_21574_().m_148306_(e)))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return found != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(found);
        super.m_8056_();
    }
}
