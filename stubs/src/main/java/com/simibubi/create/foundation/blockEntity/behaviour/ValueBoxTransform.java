// Stand-in for Create's ValueBoxTransform: only what this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Where on a block a value box sits, in block space (0 to 1). */
public abstract class ValueBoxTransform {
    public abstract Vec3 getLocalOffset(BlockState state);

    /** A value box on one side of the block, placed by turning the south side's location to that side. */
    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.SOUTH;

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) { return true; }

        @Override
        public Vec3 getLocalOffset(BlockState state) {
            Vec3 center = new Vec3(0.5, 0.5, 0.5);
            Vec3 south = getSouthLocation().subtract(center);
            if (direction.getAxis().isHorizontal()) {
                float turn = (float) Math.toRadians(direction.toYRot());
                return south.yRot(-turn).add(center);
            }
            // Up and down: the south point swung a quarter turn about the x axis.
            Vec3 swung = direction == Direction.UP ? new Vec3(south.x, south.z, -south.y) : new Vec3(south.x, -south.z, south.y);
            return swung.add(center);
        }
    }
}
