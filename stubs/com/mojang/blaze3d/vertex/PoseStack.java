// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.PoseStack): only what this mod calls, kept plain.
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

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    /**
     * Scales only the position matrix; the real method also adjusts the normal matrix to match.
     */
    public void m_85841_(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose p = stack.peek();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void m_85836_() {
        Pose p = stack.peek();
        stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85849_() {
        stack.pop();
    }

    public Pose m_85850_() {
        return stack.peek();
    }

    public Pose last() {
        return stack.peek();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
