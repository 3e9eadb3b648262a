// Stand-in for Minecraft's DefaultRandomPos: plain; a random standable spot on the far side of the mob from a point.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** getPosAway(mob, horizontalRange, verticalRange, awayFrom): within 90 degrees of straight away; null if none. */
    @Nullable
    public static Vec3 m_148407_(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 awayFrom) {
        double away = Math.atan2(mob.m_20189_() - awayFrom.f_82481_, mob.m_20185_() - awayFrom.f_82479_);
        return RandomPos.find(mob, horizontalRange, verticalRange,
                () -> away + (mob.m_217043_().m_188500_() - 0.5) * Math.PI, false);
    }
}
