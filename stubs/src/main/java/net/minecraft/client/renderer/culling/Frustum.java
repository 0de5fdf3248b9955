// Stand-in for Minecraft 1.21.1's Frustum: only what this project calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The camera's view volume: a box is visible when it meets the frustum of the view-projection matrix. */
public class Frustum {
    private final FrustumIntersection intersection = new FrustumIntersection();
    private final Matrix4f matrix = new Matrix4f();
    private double camX, camY, camZ;

    public Frustum(Matrix4f frustum, Matrix4f projection) {
        projection.mul(frustum, matrix);
        intersection.set(matrix);
    }

    public void prepare(double x, double y, double z) {
        this.camX = x;
        this.camY = y;
        this.camZ = z;
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab((float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ),
                (float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
    }
}
