// Stand-in for Minecraft's HumanoidModel: plain, only what the mod calls. Holds its part and the two arm poses.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** Engine: the baked root part. */
    public final ModelPart root;
    /** leftArmPose (off hand) */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose (main hand) */
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public enum ArmPose {
        EMPTY, ITEM, BOW_AND_ARROW, CROSSBOW_CHARGE, CROSSBOW_HOLD
    }
}
