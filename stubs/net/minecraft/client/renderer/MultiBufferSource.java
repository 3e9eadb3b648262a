// Stand-in for Minecraft's MultiBufferSource: plain, only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    /** Engine: a source whose buffers drop everything. */
    MultiBufferSource NONE = type -> VertexConsumer.NONE;

    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);
}
