// Stand-in for BLib's AzBone: only what this project calls.
package com.blib.api.client.model.v1;

import com.blib.internal.client.model.GeoCube;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * A bone of a baked model: pivot (pixels), rotation (radians), position offset (pixels) and scale,
 * its cubes and child bones. Animation and code change the live values; with tracking on, the
 * renderer records where the bone ended up.
 */
public class AzBone {
    private final String name;
    private final AzBone parent;
    private final List<AzBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private final float pivotX, pivotY, pivotZ;
    private final float initialRotX, initialRotY, initialRotZ;
    private float rotX, rotY, rotZ;
    private float posX, posY, posZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private boolean hidden;
    private boolean trackingMatrices;
    private final Matrix4f localSpaceMatrix = new Matrix4f();
    private final Matrix4f worldSpaceMatrix = new Matrix4f();

    public AzBone(AzBone parent, String name, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.initialRotX = this.rotX = rotX;
        this.initialRotY = this.rotY = rotY;
        this.initialRotZ = this.rotZ = rotZ;
    }

    public String getName() { return name; }
    public AzBone getParent() { return parent; }
    public List<AzBone> getChildBones() { return children; }
    public List<GeoCube> getCubes() { return cubes; }

    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setRotX(float value) { this.rotX = value; }
    public void setRotY(float value) { this.rotY = value; }
    public void setRotZ(float value) { this.rotZ = value; }

    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public float getPosZ() { return posZ; }
    public void setPosY(float value) { this.posY = value; }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
    public void setScaleY(float value) { this.scaleY = value; }

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public boolean isTrackingMatrices() { return trackingMatrices; }
    public void setTrackingMatrices(boolean tracking) { this.trackingMatrices = tracking; }

    public float getInitialRotX() { return initialRotX; }
    public float getInitialRotY() { return initialRotY; }

    /** Puts the animated values back to the model's own. */
    public void resetState() {
        rotX = initialRotX; rotY = initialRotY; rotZ = initialRotZ;
        posX = posY = posZ = 0;
        scaleX = scaleY = scaleZ = 1;
    }

    /** The bone's transform relative to the model origin, as last drawn with tracking on. */
    public Matrix4f getLocalSpaceMatrix() { return new Matrix4f(localSpaceMatrix); }

    public void setLocalSpaceMatrix(Matrix4f matrix) { localSpaceMatrix.set(matrix); }

    public void setWorldSpaceMatrix(Matrix4f matrix) { worldSpaceMatrix.set(matrix); }

    /** The bone's pivot in the world, as last drawn with tracking on. */
    public Vector3d getWorldPosition() {
        return new Vector3d(worldSpaceMatrix.transformPosition(new org.joml.Vector3f()));
    }

    /** The bone's transform in its parent's space: offset, pivot, rotation (Z, Y, X), scale, pivot back. */
    public Matrix4f localTransform() {
        return new Matrix4f()
                .translate(-posX / 16.0F, posY / 16.0F, posZ / 16.0F)
                .translate(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F)
                .rotateZYX(rotZ, rotY, rotX)
                .scale(scaleX, scaleY, scaleZ)
                .translate(-pivotX / 16.0F, -pivotY / 16.0F, -pivotZ / 16.0F);
    }

    @Override public String toString() { return "AzBone[" + name + "]"; }
}
