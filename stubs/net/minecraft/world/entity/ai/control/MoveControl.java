// Stand-in for Minecraft's MoveControl: plain; turns this tick's wanted position or strafe into horizontal
// velocity (movement speed attribute x speed modifier) and jumps when walking into a wall. A push faster than
// walking (a dash, knockback) is left alone; with no order the mob's ground friction stops it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private enum Operation { WAIT, MOVE_TO, STRAFE }

    protected final Mob mob;
    private Operation operation = Operation.WAIT;
    private double wantedX;
    private double wantedZ;
    private double speedModifier;
    private float strafeForwards;
    private float strafeRight;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** Engine: walk toward (x, z) this tick (y is reached by walking, jumping one block at walls). */
    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.operation = Operation.MOVE_TO;
    }

    /** strafe(forward, sideways) relative to where the mob faces, for this tick. */
    public void m_24988_(float forward, float strafe) {
        this.strafeForwards = forward;
        this.strafeRight = strafe;
        this.speedModifier = 1.0;
        this.operation = Operation.STRAFE;
    }

    /** Engine: called from Mob.aiStep after the navigation. */
    public void tick() {
        if (operation == Operation.WAIT) {
            return;
        }
        double walk = mob.getAttributeValue(Attributes.f_22279_);
        double speed = speedModifier * walk;
        double vx = 0;
        double vz = 0;
        if (operation == Operation.MOVE_TO) {
            double dx = wantedX - mob.m_20185_();
            double dz = wantedZ - mob.m_20189_();
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d > 1.0E-4) {
                double step = Math.min(speed, d) / d;
                vx = dx * step;
                vz = dz * step;
                mob.m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
            }
        } else {
            double yaw = Math.toRadians(mob.m_146908_());
            double fx = -Math.sin(yaw);
            double fz = Math.cos(yaw);
            double len = Math.max(1.0, Math.hypot(strafeForwards, strafeRight));
            double f = strafeForwards / len * speed;
            double s = strafeRight / len * speed;
            vx = fx * f + fz * s;
            vz = fz * f - fx * s;
        }
        operation = Operation.WAIT;
        Vec3 v = mob.m_20184_();
        if (Math.hypot(v.f_82479_, v.f_82481_) > Math.max(speed, walk) * 1.5 + 0.1) {
            return;
        }
        boolean jump = mob.f_19862_ && mob.m_20096_();
        // Sets velocity directly here; Minecraft's MoveControl sets the mob's speed and forward
        // input and jumps through its JumpControl.
        mob.m_20334_(vx, jump ? 0.42 : v.f_82480_, vz);
    }
}
