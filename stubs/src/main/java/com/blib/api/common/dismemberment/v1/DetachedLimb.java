// Stand-in for BLib's detached limb: only what this project calls.
package com.blib.api.common.dismemberment.v1;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A limb that came off an entity: where it is and how it flies. */
public final class DetachedLimb {
    private final LivingEntity owner;
    private final LimbDefinition definition;
    private Vec3 position;
    private float yRot;
    private float xRot;
    private Vec3 velocity = Vec3.ZERO;

    DetachedLimb(LivingEntity owner, LimbDefinition definition) {
        this.owner = owner;
        this.definition = definition;
        this.position = owner.position();
    }

    public void moveTo(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void launch(Vec3 velocity) {
        this.velocity = velocity;
    }

    public LivingEntity owner() { return owner; }
    public LimbDefinition definition() { return definition; }
    public Vec3 position() { return position; }
    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
}
