// Stand-in for Catnip's CachedBuffers: only what this project calls.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Buffers for partial models, turned to face a side. */
public final class CachedBuffers {
    private CachedBuffers() {}

    /** The partial model turned from facing north to face the given side. */
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState state, Direction facing) {
        SuperByteBuffer buffer = new SuperByteBuffer(partial);
        if (facing.getAxis().isHorizontal()) {
            buffer.rotateCentered((float) Math.toRadians(180 - facing.toYRot()), Direction.Axis.Y);
        } else {
            buffer.rotateCentered((float) Math.toRadians(facing == Direction.UP ? 90 : -90), Direction.Axis.X);
        }
        return buffer;
    }
}
