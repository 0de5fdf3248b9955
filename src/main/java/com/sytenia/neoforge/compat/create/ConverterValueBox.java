/*
 * Places a Create value box on a converter: the south location is centred on the face and just
 * outside it at 16.05 voxels. The Sided base turns that location toward each side, and only the
 * side matching the block's horizontal facing is active.
 */
package com.sytenia.neoforge.compat.create;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Places the value box on the block's horizontal facing side.
 */
final class ConverterValueBox extends ValueBoxTransform.Sided {

    @Override
    protected Vec3 getSouthLocation() {
        return VecHelper.voxelSpace(8, 8, 16.05);
    }

    @Override
    protected boolean isSideActive(BlockState state, Direction direction) {
        return state.hasProperty(HorizontalKineticBlock.HORIZONTAL_FACING)
                && direction == state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
    }
}
