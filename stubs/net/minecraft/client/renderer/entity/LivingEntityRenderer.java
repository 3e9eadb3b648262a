// Stand-in for Minecraft's LivingEntityRenderer: plain, only what the mod calls. Holds the model and layers; render runs scale and texture lookup.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    /** model (the one drawn this frame) */
    protected M f_115290_;
    /**
     * Layers added here are kept but never drawn, while Minecraft renders each after the model.
     */
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    /** getModel */
    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** scale: hook for the per-entity scale */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) { }

    /** render: push, scale, look up the texture, pop; then the base render */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                        int light) {
        poseStack.m_85836_();
        m_7546_(entity, poseStack, partialTick);
        m_5478_(entity);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
    }
}
