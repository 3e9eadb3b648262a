// Stand-in for Minecraft's DamageSource: plain, only what the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a kind (msgId) and the entity to credit. */
public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        // directEntity is ignored; Minecraft keeps it for getDirectEntity().
        this.causingEntity = causingEntity;
    }

    /** getEntity: the attacker or owner to credit, or null. */
    @Nullable
    public Entity m_7639_() { return causingEntity; }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + (causingEntity == null ? "" : " by " + causingEntity) + ")";
    }
}
