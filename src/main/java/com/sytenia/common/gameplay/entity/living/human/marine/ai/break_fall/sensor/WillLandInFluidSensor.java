package com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.NotNull;

public class WillLandInFluidSensor {

    /**
     * True only when a fluid source is met at or before the first solid block within 64 blocks
     * below. Flowing fluid does not count and the scan continues past it.
     */
    @NotNull
    public static Boolean sense(Marine marine) {
        Level level = marine.level();
        BlockPos startPos = marine.blockPosition();

        // Check current position and below to find landing spot
        for (int y = 0; y < 64; y++) {
            BlockPos checkPos = startPos.below(y);
            BlockState blockState = level.getBlockState(checkPos);
            FluidState fluidState = blockState.getFluidState();

            // Check if we found a fluid source before solid ground
            if (!fluidState.isEmpty() && fluidState.isSource()) {
                return true;
            }

            // Check if we found solid ground
            if (!blockState.canBeReplaced() && !blockState.isAir()) {
                return false;
            }
        }
        return false;
    }
}
