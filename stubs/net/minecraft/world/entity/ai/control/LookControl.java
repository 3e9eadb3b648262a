// Stand-in for Minecraft's LookControl: plain; turns the mob (yaw and pitch at once) toward this tick's look target.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity, maxYawStep, maxPitchStep): look at the entity's eyes (turns at once here). */
    public void m_24960_(Entity entity, float yMaxRot, float xMaxRot) {
        wanted = entity.m_146892_();
    }

    /** Engine: look at a point this tick. */
    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    /** Engine: called from Mob.aiStep after the move control. */
    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 eye = mob.m_146892_();
        double dx = wanted.f_82479_ - eye.f_82479_;
        double dy = wanted.f_82480_ - eye.f_82480_;
        double dz = wanted.f_82481_ - eye.f_82481_;
        if (dx * dx + dz * dz > 1.0E-8) {
            // Sets the body yaw here; Minecraft's LookControl turns the head (yHeadRot), with each
            // tick's turn limited.
            mob.m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        }
        mob.m_146926_((float) -(Math.atan2(dy, Math.hypot(dx, dz)) * 180.0 / Math.PI));
        wanted = null;
    }
}
