// Stand-in for Catnip's SuperByteBuffer: only what this project calls.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;

import org.joml.Matrix4f;

/** A model with a transform and light to draw it with; drawing puts nothing in the buffer here. */
public final class SuperByteBuffer {
    private final PartialModel model;
    private final Matrix4f transform = new Matrix4f();
    private int light;

    public SuperByteBuffer(PartialModel model) { this.model = model; }

    public PartialModel model() { return model; }

    public int light() { return light; }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    /** Turns the model by an angle in radians about the axis through the block's centre. */
    public SuperByteBuffer rotateCentered(float radians, Direction.Axis axis) {
        transform.translate(0.5f, 0.5f, 0.5f);
        switch (axis) {
            case X -> transform.rotateX(radians);
            case Y -> transform.rotateY(radians);
            case Z -> transform.rotateZ(radians);
        }
        transform.translate(-0.5f, -0.5f, -0.5f);
        return this;
    }

    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {}
}
