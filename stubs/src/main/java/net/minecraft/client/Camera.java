// Stand-in for Minecraft 1.21.1's Camera: only what this project calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: placed at the camera entity's eyes and turned as it looks. */
public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private boolean detached;

    /** Places the camera at the entity's eyes (interpolated by the partial tick). */
    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        if (entity == null) return;
        Vec3 eye = entity.getEyePosition(partialTick);
        this.position = eye;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
    }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
        forwards.set(0.0F, 0.0F, -1.0F).rotate(rotation);
    }

    public Vec3 getPosition() { return position; }

    public Entity getEntity() { return entity; }

    public Quaternionf rotation() { return rotation; }

    public Vector3f getLookVector() { return forwards; }

    public boolean isDetached() { return detached; }

}
