/*
 * Decides whether water could be placed at the sensed landing spot. It returns false in ultra-warm
 * dimensions, when no landing position is known, when the landing block cannot be replaced, or
 * when the block beneath it holds fluid.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.BreakFallSensors;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.NotNull;

public class CanPlaceWaterAtLandingSensor {

    @NotNull
    public static Boolean sense(Marine marine, ReadableWorldState worldState) {
        // Water cannot exist in an ultra-warm dimension, so the answer is false there before any
        // landing lookup.
        if (marine.level().dimensionType().ultraWarm()) return false;
        // An absent landing entry defaults to none and yields false.
        Option<BlockPos> landingPosOption = worldState.getOrDefault(BreakFallSensors.LANDING_BLOCK_POS.key(), Option.none());
        if (landingPosOption.isNone()) return false;
        BlockPos landingPos = landingPosOption.unwrap();

        Level level = marine.level();
        BlockState landingState = level.getBlockState(landingPos);
        BlockState belowState = level.getBlockState(landingPos.below());

        // Check if we can place water at landing position
        if (!landingState.canBeReplaced()) return false;

        // Check if block below has a fluid in it
        FluidState belowFluidState = belowState.getFluidState();
        return belowFluidState.isEmpty(); // True if there's no fluid below
    }
}
