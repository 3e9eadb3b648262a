// Stand-in for Minecraft's Monster: plain, only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A hostile pathfinding mob. */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** createMonsterAttributes: max health, knockback resistance, movement speed, follow range and attack damage at defaults. */
    public static AttributeSupplier.Builder m_33035_() {
        // No armour, toughness or attack knockback, unlike Minecraft's.
        return new AttributeSupplier.Builder()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22266_(Attributes.f_22281_);
    }
}
