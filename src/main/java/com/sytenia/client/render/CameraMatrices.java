package com.sytenia.client.render;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Snapshot of the camera data needed to project a world position into GUI space:
 * the model-view (frustum/rotation) matrix and the projection matrix, captured together with the
 * camera position.
 *
 * <p>Given those, any world point can be projected and mapped to GUI pixels. {@code valid} is false
 * until the first capture.
 */
public final class CameraMatrices {

    /**
     * The matrices are shared mutable state; set copies the values, so later changes to the
     * caller's matrices do not leak in.
     */
    private static final Matrix4f frustum = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();
    private static Vec3 cameraPosition = Vec3.ZERO;
    private static boolean valid;

    private CameraMatrices() {
        throw new UnsupportedOperationException();
    }

    /** Replaces the snapshot with the frame's current camera. */
    public static void capture(Vec3 cameraPos, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        cameraPosition = cameraPos;
        frustum.set(frustumMatrix);
        projection.set(projectionMatrix);
        valid = true;
    }

    /** Marks no snapshot available. */
    public static void invalidate() {
        // Only the flag is cleared. The old matrices and position stay, but project ignores them.
        valid = false;
    }

    public static boolean isValid() {
        return valid;
    }

    public static Vec3 cameraPosition() {
        return cameraPosition;
    }

    /**
     * Projects a world point into GUI pixel coordinates using the captured matrices.
     *
     * @return {@code { guiX, guiY }}, or {@code null} if there is no snapshot, or {@code point}
     *         is behind the camera (clip {@code w <= 0}). (guiX, guiY) are unclamped.
     */
    public static float @Nullable [] project(Vec3 point, int guiWidth, int guiHeight) {
        if (!valid) return null;

        Vector4f clip = new Vector4f(
                (float) (point.x - cameraPosition.x),
                (float) (point.y - cameraPosition.y),
                (float) (point.z - cameraPosition.z),
                1.0F);
        // The vector is transformed by the frustum matrix first, then by the projection.
        clip.mul(frustum).mul(projection);

        if (clip.w <= 0.0F) {
            return null; // behind the camera
        }

        float ndcX = clip.x / clip.w;
        float ndcY = clip.y / clip.w;
        float sx = (ndcX * 0.5F + 0.5F) * guiWidth;
        // GUI y grows downward, so NDC y is flipped. With guiWidth 320 and guiHeight 240, NDC (0,
        // 1) maps to (160, 0).
        float sy = (1.0F - (ndcY * 0.5F + 0.5F)) * guiHeight;
        return new float[]{sx, sy};
    }
}
