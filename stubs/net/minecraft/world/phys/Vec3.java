// Stand-in for Minecraft's Vec3: plain, only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

/** Immutable double vector. */
public class Vec3 {
    /** Engine: (0, 0, 0). */
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    /** x */
    public final double f_82479_;
    /** y */
    public final double f_82480_;
    /** z */
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** atCenterOf(pos): block centre (+0.5 on each axis). */
    public static Vec3 m_82512_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    /** atBottomCenterOf(pos): (x + 0.5, y, z + 0.5). */
    public static Vec3 m_82539_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    /** horizontalDistance: length in the x/z plane. */
    public double m_165924_() { return Math.sqrt(f_82479_ * f_82479_ + f_82481_ * f_82481_); }

    /** Engine: length. */
    public double length() { return Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_); }

    /** scale(factor) */
    public Vec3 m_82490_(double f) { return new Vec3(f_82479_ * f, f_82480_ * f, f_82481_ * f); }

    /** add(x, y, z) */
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }

    /** normalize: unit vector, or zero when too short. */
    public Vec3 m_82541_() {
        double len = length();
        return len < 1.0E-4 ? ZERO : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }

    /** subtract(other) */
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_); }

    /** add(other) */
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }

    /** distanceTo(other) */
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }

    /** distanceToSqr(other) */
    public double m_82557_(Vec3 o) {
        double dx = o.f_82479_ - f_82479_, dy = o.f_82480_ - f_82480_, dz = o.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override public int hashCode() {
        return java.util.Objects.hash(f_82479_, f_82480_, f_82481_);
    }

    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
