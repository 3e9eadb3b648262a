// Stand-in for Minecraft's PathNavigation: plain; no pathfinding, a straight walk toward a position or a
// followed entity at speedModifier x movement speed, handed each tick to the MoveControl; ends on arrival or
// when the mob makes no headway for 40 ticks.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    private double speedModifier;
    private Vec3 lastCheckPos;
    private int stuckTicks;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /** moveTo(x, y, z, speedModifier): walk there; true when a walk was started. */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        start(new Vec3(x, y, z), null, speedModifier);
        // Always true here; Minecraft's returns false when no path is found.
        return true;
    }

    /** moveTo(entity, speedModifier): walk to the entity, following it. */
    public boolean m_5624_(Entity entity, double speedModifier) {
        start(entity.m_20182_(), entity, speedModifier);
        return true;
    }

    /** isDone: no walk in progress. */
    public boolean m_26571_() {
        return target == null;
    }

    /** stop */
    public void m_26573_() {
        target = null;
        targetEntity = null;
    }

    private void start(Vec3 target, @Nullable Entity entity, double speedModifier) {
        this.target = target;
        this.targetEntity = entity;
        this.speedModifier = speedModifier;
        this.lastCheckPos = mob.m_20182_();
        this.stuckTicks = 0;
    }

    /** Engine: called from Mob.aiStep after the goal selectors. */
    public void tick() {
        if (target == null) {
            return;
        }
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) {
                m_26573_();
                return;
            }
            // Follows the entity each tick here; Minecraft's path keeps the spot it was made for.
            target = targetEntity.m_20182_();
        }
        Vec3 pos = mob.m_20182_();
        double dx = target.f_82479_ - pos.f_82479_;
        double dz = target.f_82481_ - pos.f_82481_;
        double reach = targetEntity != null ? 1.0 : 0.5;
        if (dx * dx + dz * dz <= reach * reach) {
            m_26573_();
            return;
        }
        if (++stuckTicks >= 40) {
            double moved = Math.hypot(pos.f_82479_ - lastCheckPos.f_82479_, pos.f_82481_ - lastCheckPos.f_82481_);
            if (moved < 0.5) {
                m_26573_();
                return;
            }
            stuckTicks = 0;
            lastCheckPos = pos;
        }
        mob.m_21566_().setWantedPosition(target.f_82479_, target.f_82480_, target.f_82481_, speedModifier);
    }
}
