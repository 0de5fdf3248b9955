/*
 * Scans down from the marine's block, at most 64 blocks, for the first replaceable block sitting
 * on solid ground, returning that position or none.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.core.functional.option.Option;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class LandingBlockPosSensor {

    @NotNull
    public static Option<BlockPos> sense(Marine marine) {
        Level level = marine.level();
        BlockPos startPos = marine.blockPosition();

        // Check current position and below to find landing spot
        for (int y = 0; y < 64; y++) {
            BlockPos checkPos = startPos.below(y);
            BlockState blockState = level.getBlockState(checkPos);
            BlockPos belowPos = checkPos.below();
            BlockState belowState = level.getBlockState(belowPos);

            // Replaceable block resting on solid ground
            if (blockState.canBeReplaced() && !belowState.canBeReplaced() && !belowState.isAir()) {
                return Option.some(checkPos);
            }

            // Check if we found solid ground
            if (!blockState.canBeReplaced() && !blockState.isAir()) {
                BlockPos abovePos = checkPos.above();
                BlockState aboveState = level.getBlockState(abovePos);

                if (aboveState.canBeReplaced()) {
                    return Option.some(abovePos);
                }
                return Option.none();
            }
        }
        return Option.none();
    }
}
