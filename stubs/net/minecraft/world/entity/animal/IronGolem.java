// Stand-in for Minecraft's IronGolem: plain, only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;

/** A plain melee mob: hits back whoever hurt it. */
public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    /** Engine: vanilla golem attributes (registered for EntityType.f_20460_). */
    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22281_, 15.0);
    }

    /** registerGoals: fight back in melee. */
    @Override
    protected void m_8099_() {
        // Only two goals here; Minecraft's golem also strolls, looks around and hunts monsters.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }
}
