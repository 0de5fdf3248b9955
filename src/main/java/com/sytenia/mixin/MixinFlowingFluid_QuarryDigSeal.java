/*
 * Runs at the head of FlowingFluid.spreadTo and cancels the call when QuarryDigSeal.refuseSpread
 * rejects the target position, so no fluid is placed there. The rule for which positions are
 * refused lives entirely in QuarryDigSeal.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.quarry.QuarryDigSeal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Quarry dig seal: cancels fluid spreading into positions that
 * {@link QuarryDigSeal} refuses.
 */
@Mixin(FlowingFluid.class)
public abstract class MixinFlowingFluid_QuarryDigSeal {

    @Inject(at = @At("HEAD"), method = "spreadTo", cancellable = true)
    private void avp_human$sealQuarryDig(LevelAccessor level, BlockPos pos, BlockState blockState,
                                         Direction direction, FluidState fluidState, CallbackInfo callbackInfo) {
        // Cancelling at the head stops the spread before vanilla touches the target block. Spreads
        // into positions that are not refused go ahead as usual.
        if (QuarryDigSeal.refuseSpread(level, pos)) {
            callbackInfo.cancel();
        }
    }
}
