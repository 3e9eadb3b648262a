// Stand-in for Minecraft's BlockGetter: plain, only what the mod calls, plus the block raycast (clip).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    /** getBlockState(pos). */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity(pos), or null. */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** getFluidState(pos). */
    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** clip: walks the blocks along the ray and returns the first shape hit, or a MISS at the ray's end. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        int[] cell = new int[3];
        int[] end = new int[3];
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        int cells = 1;
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(o[a]);
            end[a] = (int) Math.floor(o[a] + d[a]);
            step[a] = d[a] > 0 ? 1 : d[a] < 0 ? -1 : 0;
            tDelta[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[a]);
            tMax[a] = d[a] > 0 ? (cell[a] + 1 - o[a]) / d[a] : d[a] < 0 ? (o[a] - cell[a]) / -d[a] : Double.POSITIVE_INFINITY;
            cells += Math.abs(end[a] - cell[a]);
        }
        // A ray whose start equals its end still tests the start block here and can report an
        // inside hit, whereas Minecraft's clip returns a miss at once for a zero-length ray.
        for (int i = 0; i < cells; i++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockHitResult hit = clipShape(context, pos, o, d);
            if (hit != null) return hit;
            int a = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[a] > 1) break;
            cell[a] += step[a];
            tMax[a] += tDelta[a];
        }
        return BlockHitResult.miss(to, nearest(-d[0], -d[1], -d[2]), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipShape(ClipContext context, BlockPos pos, double[] o, double[] d) {
        double bestT = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        boolean inside = false;
        int[] p = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
        // Only the block shape chosen by the context is tested and the context's fluid mode is
        // never read, so unlike Minecraft's clip a ray never stops on a fluid.
        for (double[] box : context.getBlockShape(m_8055_(pos), this, pos).boxes()) {
            double tNear = Double.NEGATIVE_INFINITY;
            double tFar = Double.POSITIVE_INFINITY;
            int enterAxis = -1;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                double lo = p[a] + box[a];
                double hi = p[a] + box[a + 3];
                if (d[a] == 0) {
                    miss = o[a] < lo || o[a] > hi;
                    continue;
                }
                double t1 = (lo - o[a]) / d[a];
                double t2 = (hi - o[a]) / d[a];
                if (t1 > t2) {
                    double t = t1;
                    t1 = t2;
                    t2 = t;
                }
                if (t1 > tNear) {
                    tNear = t1;
                    enterAxis = a;
                }
                tFar = Math.min(tFar, t2);
            }
            if (miss || tNear > tFar || tFar < 0 || tNear > 1) continue;
            boolean in = tNear < 0;
            double t = in ? 0 : tNear;
            if (t < bestT) {
                bestT = t;
                inside = in;
                bestFace = in ? nearest(-d[0], -d[1], -d[2]) : face(enterAxis, d[enterAxis] > 0);
            }
        }
        if (bestFace == null) return null;
        Vec3 at = new Vec3(o[0] + d[0] * bestT, o[1] + d[1] * bestT, o[2] + d[2] * bestT);
        return new BlockHitResult(at, bestFace, pos, inside);
    }

    /** The face a ray moving along {@code axis} enters through. */
    private static Direction face(int axis, boolean movingPositive) {
        return switch (axis) {
            case 0 -> movingPositive ? Direction.WEST : Direction.EAST;
            case 1 -> movingPositive ? Direction.DOWN : Direction.UP;
            default -> movingPositive ? Direction.NORTH : Direction.SOUTH;
        };
    }

    /** The direction closest to the vector (its largest component). */
    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
