// Stand-in for Minecraft's DamageSources: plain, only what the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Factory of damage sources (one per level). */
public class DamageSources {
    /**
     * Sources here carry only a plain name; vanilla sources hold a registered damage type.
     */
    private final DamageSource generic = new DamageSource("generic", null, null);
    private final DamageSource lava = new DamageSource("lava", null, null);

    public DamageSources() {}

    /** playerAttack(player): credited to the player. */
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, player);
    }

    /** mobAttack(mob): credited to the mob. */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    /** lava: no attacker. */
    public DamageSource m_269233_() { return lava; }

    /** generic: no attacker. */
    public DamageSource m_269264_() { return generic; }

    /** arrow(arrow, owner): an arrow hit, credited to its shooter (or nobody). */
    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }
}
