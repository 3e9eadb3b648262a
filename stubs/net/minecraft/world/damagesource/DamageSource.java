// Stand-in for Minecraft's DamageSource: plain, only what the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a kind (msgId), the entity that dealt it directly, and the one to credit. */
public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the attacker or owner to credit, or null. */
    @Nullable
    public Entity m_7639_() { return causingEntity; }

    /** Engine: the entity that dealt the damage directly (an arrow, or the attacker itself). */
    @Nullable
    public Entity getDirectEntity() { return directEntity; }

    /** Engine: the kind, e.g. "player", "mob", "lava", "generic". */
    public String getMsgId() { return msgId; }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + (causingEntity == null ? "" : " by " + causingEntity) + ")";
    }
}
