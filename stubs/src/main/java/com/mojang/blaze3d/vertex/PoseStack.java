// Stand-in for Minecraft 1.21.1's PoseStack: only what this project calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of model transforms, each a position matrix with its normal matrix (real joml maths). */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.pose.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0 || y < 0 || z < 0) p.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            return;
        }
        p.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    public void mulPose(Quaternionf rotation) {
        Pose p = last();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        Pose p = last();
        p.pose.mul(matrix);
        // Always rebuilds the normal as the pose's inverse transpose, while Minecraft skips pure
        // translations and multiplies orthonormal matrices in directly.
        p.normal.set(new Matrix3f(p.pose).invert().transpose());
    }

    public void pushPose() { poses.push(last().copy()); }

    public void popPose() { poses.pop(); }

    public Pose last() { return poses.peek(); }

    public boolean clear() { return poses.size() == 1; }

    /** One entry of the stack. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }

        public Matrix3f normal() { return normal; }

        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }

        public Vector3f transformNormal(float x, float y, float z, Vector3f out) {
            // Always normalizes, while Minecraft skips this as long as the normals are still
            // trusted.
            return normal.transform(x, y, z, out).normalize();
        }

        public Vector3f transformNormal(Vector3f in, Vector3f out) {
            return transformNormal(in.x, in.y, in.z, out);
        }
    }
}
