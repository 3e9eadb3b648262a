// Stand-in for Mojang's VertexConsumer: plain, only what the mod calls. Vertices go nowhere.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** Engine: a consumer that drops every vertex. */
    VertexConsumer NONE = new VertexConsumer() {
        public VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return this; }
        public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        public VertexConsumer m_7421_(float u, float v) { return this; }
        public VertexConsumer m_86008_(int overlay) { return this; }
        public VertexConsumer m_85969_(int light) { return this; }
        public VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { return this; }
        public void m_5752_() { }
    };

    /** vertex(matrix, x, y, z) */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color(r, g, b, a) */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv(u, v) */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords(packed) */
    VertexConsumer m_86008_(int overlay);

    /** uv2(packed light) */
    VertexConsumer m_85969_(int light);

    /** normal(matrix, x, y, z) */
    VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z);

    /** endVertex */
    void m_5752_();
}
