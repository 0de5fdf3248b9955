// Stand-in for Create's KineticBlockEntityRenderer: only what this project calls.
package com.simibubi.create.content.kinetics.base;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** The rotation maths for drawing turning parts. */
public final class KineticBlockEntityRenderer {
    private KineticBlockEntityRenderer() {}

    /** The angle in radians the part stands at now: speed in rpm times render time, plus the position's offset. */
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        float time = AnimationTickHolder.getRenderTime(be.getLevel());
        float offset = getRotationOffsetForPosition(be, pos, axis);
        float degrees = (time * be.getSpeed() * 3f / 10f + offset) % 360;
        return degrees / 180f * (float) Math.PI;
    }

    /** Degrees added so neighbouring gears mesh; parts here all start aligned. */
    public static float getRotationOffsetForPosition(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        return 0;
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be,
                                                           Direction.Axis axis, float angle, int light) {
        buffer.light(light);
        buffer.rotateCentered(angle, axis);
        return buffer;
    }
}
