/*
 * Reports whether the marine is within 4 blocks (inclusive, straight-line) of the centre of the
 * sensed landing block, and false when none is sensed.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.BreakFallSensors;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.NotNull;

public class IsCloseToLandingSensor {
    @NotNull
    public static Boolean sense(Marine marine, ReadableWorldState worldState) {
        Option<BlockPos> landingPosOption = worldState.getOrDefault(BreakFallSensors.LANDING_BLOCK_POS.key(), Option.none());
        if (landingPosOption.isNone()) return false;
        BlockPos landingPos = landingPosOption.unwrap();
        // Distance is measured to the block centre. For example, 3 up and 2 across gives sqrt(13)
        // ≈ 3.6, which passes the check.
        double distance = Math.sqrt(marine.distanceToSqr(landingPos.getCenter()));
        return distance <= 4;
    }
}
