// Stand-in for Minecraft's Projectile: plain; an entity with an owner that is shot along a direction.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Engine: set who shot it. */
    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: who shot it (looked up by UUID after a reload). */
    @Nullable
    public Entity m_19749_() {
        if (owner == null && ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            owner = level.m_8791_(ownerUUID);
        }
        return owner;
    }

    /** shoot(x, y, z, velocity, inaccuracy): fly along (x,y,z) at velocity blocks/tick, spread by inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = m_217043_();
        double len = Math.sqrt(x * x + y * y + z * z);
        double spread = 0.0172275 * inaccuracy;
        Vec3 dir = new Vec3(x / len + (random.m_188500_() - random.m_188500_()) * spread,
                y / len + (random.m_188500_() - random.m_188500_()) * spread,
                z / len + (random.m_188500_() - random.m_188500_()) * spread);
        // Minecraft also turns the entity to face its new motion. This stub leaves the rotation as
        // it was.
        m_20256_(dir.m_82490_(velocity));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        owner = null;
    }
}
