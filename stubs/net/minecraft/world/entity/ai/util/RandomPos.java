// Stand-in for Minecraft's RandomPos: plain; picks random standable spots around a mob for the random-pos utilities.
package net.minecraft.world.entity.ai.util;

import java.util.function.DoubleSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RandomPos {
    /**
     * Up to 10 tries: a column at angle() (radians) and 1..h blocks out, in which the highest standable spot
     * within v blocks of the mob's feet is taken (feet and head free, solid floor, and dry if landOnly).
     */
    @Nullable
    static Vec3 find(PathfinderMob mob, int h, int v, DoubleSupplier angle, boolean landOnly) {
        Level level = mob.m_9236_();
        for (int attempt = 0; attempt < 10; attempt++) {
            double a = angle.getAsDouble();
            double d = 1 + mob.m_217043_().m_188500_() * (h - 1);
            BlockPos column = BlockPos.m_274561_(mob.m_20185_() + Math.cos(a) * d, mob.m_20186_(), mob.m_20189_() + Math.sin(a) * d);
            for (int dy = v; dy >= -v; dy--) {
                BlockPos pos = new BlockPos(column.m_123341_(), column.m_123342_() + dy, column.m_123343_());
                if (standable(level, pos) && (!landOnly || level.m_6425_(pos).m_76178_())) {
                    return Vec3.m_82539_(pos);
                }
            }
        }
        return null;
    }

    private static boolean standable(Level level, BlockPos pos) {
        return free(level, pos) && free(level, pos.m_7494_()) && !free(level, pos.m_7495_());
    }

    private static boolean free(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
}
