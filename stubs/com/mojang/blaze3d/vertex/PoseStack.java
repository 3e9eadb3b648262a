// Stand-in for Mojang's PoseStack: plain, only what the mod calls. A real stack of JOML pose/normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate(double x, y, z) */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate(float x, y, z) */
    public void m_252880_(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    /** scale(x, y, z): the normal matrix gets the inverse scale (only the sign for a uniform scale). */
    public void m_85841_(float x, float y, float z) {
        Pose pose = stack.peek();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) pose.normal.scale(-1f);
        } else if (x != 0 && y != 0 && z != 0) {
            // Minecraft also multiplies these by the inverse cube root of their product; this stub
            // skips that step.
            pose.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    /** mulPose(rotation) */
    public void m_252781_(Quaternionf rotation) {
        Pose pose = stack.peek();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** pushPose: copy the top pose */
    public void m_85836_() {
        Pose top = stack.peek();
        stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() {
        stack.pop();
    }

    /** last(): the top pose */
    public Pose m_85850_() {
        return stack.peek();
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose(): position matrix */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal(): normal matrix */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
