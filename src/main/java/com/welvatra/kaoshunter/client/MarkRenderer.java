package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a Mark with a player model and its rostered skin. The wide and slim
 * player models both exist here, and the Mark's definition decides which one
 * draws each frame; the arm poses follow the Mark's weapon and action flags.
 */
public class MarkRenderer extends HumanoidMobRenderer<MarkEntity, PlayerModel<MarkEntity>> {

    /** The player render scale, multiplied by the roster's per-Mark render scale. */
    private static final float PLAYER_SCALE = 0.9375F;

    private static final ResourceLocation FALLBACK =
            new ResourceLocation("fok_kaos_hunter", "textures/entity/mark/dex_harrow.png");

    private final PlayerModel<MarkEntity> wide;
    private final PlayerModel<MarkEntity> slim;

    public MarkRenderer(EntityRendererProvider.Context context) {
        // The wide model is handed to the parent so its layers and shadow are set up against it;
        // slim is swapped in per frame.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.wide = this.m_7200_();
        // The slim model is built once here and reused, not rebuilt each frame.
        this.slim = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        // Draws any armour the Mark wears.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    public void m_7392_(MarkEntity mark, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        Optional<MarkDefinition> definition = mark.definition();
        boolean useSlim = definition.map(MarkDefinition::slim).orElse(false);
        // The swap happens before the parent render, which draws whatever model is current; a
        // missing definition falls back to wide.
        this.f_115290_ = useSlim ? this.slim : this.wide;

        // Set both arm poses each frame, since the model is shared.
        this.f_115290_.f_102816_ = armPose(mark, definition);
        // The off-hand is always cleared so a pose left from another Mark sharing this model does
        // not carry over.
        this.f_115290_.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        super.m_7392_(mark, yaw, partialTick, poseStack, buffers, light);
    }

    private static HumanoidModel.ArmPose armPose(MarkEntity mark, Optional<MarkDefinition> definition) {
        // An empty main hand or missing definition leaves the arms at rest whatever the weapon.
        if (mark.m_21205_().m_41619_() || definition.isEmpty()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        return switch (definition.get().weapon()) {
            case BOW -> mark.m_5912_()
                    ? HumanoidModel.ArmPose.BOW_AND_ARROW : HumanoidModel.ArmPose.ITEM;
            // Reloading takes priority over aiming so the charge pose shows while the crossbow
            // loads.
            case CROSSBOW -> mark.isReloading()
                    ? HumanoidModel.ArmPose.CROSSBOW_CHARGE
                    : (mark.m_5912_()
                            ? HumanoidModel.ArmPose.CROSSBOW_HOLD : HumanoidModel.ArmPose.ITEM);
            case SWORD -> HumanoidModel.ArmPose.ITEM;
        };
    }

    @Override
    protected void m_7546_(MarkEntity mark, PoseStack poseStack, float partialTick) {
        // The roster's per-Mark scale multiplies the usual player scale, so 1.0 gives normal
        // player size.
        float scale = PLAYER_SCALE * mark.renderScale();
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(MarkEntity mark) {
        // Marks with no definition still draw with the fallback skin instead of a missing texture.
        return mark.definition().map(MarkDefinition::skin).orElse(FALLBACK);
    }
}
