// Stand-in for Minecraft's AbstractArrow: plain; flies by its velocity (drag 0.99, gravity 0.05 a tick), hurts the
// first living entity its path crosses (arrow damage source, attacker = owner; damage = ceil(speed x base damage))
// and is discarded, or sticks where its path meets a block and is discarded after 1200 ticks there.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    /** pickup: whether a player may pick the arrow up. */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean inGround;
    private int inGroundTicks;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // the arrow moves itself; Entity's own movement stays off
    }

    /** Shot by shooter: starts just below its eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        Vec3 eye = shooter.m_146892_();
        m_6034_(eye.f_82479_, eye.f_82480_ - 0.1, eye.f_82481_);
        setOwner(shooter);
        if (shooter instanceof Player) {
            f_36705_ = Pickup.ALLOWED;
        }
    }

    /** setBaseDamage */
    public void m_36781_(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        if (inGround) {
            if (++inGroundTicks >= 1200) {
                // Unlike Minecraft, nothing here lets a player pick the arrow up. The pickup field
                // is only stored.
                m_146870_();
            }
            return;
        }
        Vec3 from = m_20182_();
        Vec3 v = m_20184_();
        Vec3 to = from.m_82549_(v);
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) {
            to = block.location;
        }
        LivingEntity hit = firstHit(from, to);
        if (hit != null) {
            double speed = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82480_ * v.f_82480_ + v.f_82481_ * v.f_82481_);
            // Minecraft adds a random bonus for a critical shot and sets the target on fire if the
            // arrow is burning. This stub does neither.
            hit.m_6469_(m_9236_().m_269111_().m_269418_(this, m_19749_()), (float) Math.ceil(speed * baseDamage));
            m_146870_();
            return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        if (block.m_6662_() != HitResult.Type.MISS) {
            inGround = true;
            m_20334_(0, 0, 0);
        } else {
            m_20334_(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - 0.05, v.f_82481_ * 0.99);
        }
    }

    /** The living entity (not the owner) whose box, grown by 0.3, the segment from..to enters first. */
    @Nullable
    private LivingEntity firstHit(Vec3 from, Vec3 to) {
        Entity owner = m_19749_();
        AABB sweep = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_).m_82400_(1.0);
        LivingEntity best = null;
        double bestT = 2;
        for (Entity e : m_9236_().m_6249_(this, sweep, e -> e instanceof LivingEntity && e.m_6084_() && e != owner)) {
            double t = enterFraction(e.m_20191_().m_82400_(0.3), from, to);
            if (t >= 0 && t < bestT) {
                bestT = t;
                best = (LivingEntity) e;
            }
        }
        return best;
    }

    /** Slab test: the fraction of from..to at which it enters box (0 if it starts inside), or -1 if it misses. */
    private static double enterFraction(AABB box, Vec3 from, Vec3 to) {
        double[] lo = {box.minX, box.minY, box.minZ};
        double[] hi = {box.maxX, box.maxY, box.maxZ};
        double[] p = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - p[0], to.f_82480_ - p[1], to.f_82481_ - p[2]};
        double enter = 0;
        double exit = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (p[i] < lo[i] || p[i] > hi[i]) {
                    return -1;
                }
                continue;
            }
            double t1 = (lo[i] - p[i]) / d[i];
            double t2 = (hi[i] - p[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : -1;
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
