// Stand-in for Minecraft's LandRandomPos: plain; a random dry standable spot around the mob.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    /** getPos(mob, horizontalRange, verticalRange): null when no spot was found. */
    @Nullable
    public static Vec3 m_148488_(PathfinderMob mob, int horizontalRange, int verticalRange) {
        return RandomPos.find(mob, horizontalRange, verticalRange, () -> mob.m_217043_().m_188500_() * Math.PI * 2, true);
    }
}
