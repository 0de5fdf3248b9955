/*
 * Hooks the return of ExplosionDamageCalculator's per-block resistance lookup. For a battery whose
 * block entity reports itself armored, the result becomes the larger of the vanilla value and the
 * armored floor. Every other block keeps the vanilla result untouched.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Raises the explosion resistance of a battery block whose block entity is armored.
 */
@Mixin(ExplosionDamageCalculator.class)
public abstract class MixinExplosionDamageCalculator_ArmoredBattery {

    /** Minimum explosion resistance of an armored battery. */
    private static final float ARMORED_BATTERY_RESISTANCE = 1200.0F;

    @Inject(method = "getBlockExplosionResistance", at = @At("RETURN"), cancellable = true)
    private void avp_human$armoredBattery(Explosion explosion, BlockGetter reader, BlockPos pos,
            BlockState state, FluidState fluid, CallbackInfoReturnable<Optional<Float>> cir) {
        // The block-state test runs first, so the block entity is only fetched for battery blocks.
        if (!state.is(HumanBlocks.BATTERY.get())) {
            return;
        }
        if (reader.getBlockEntity(pos) instanceof BatteryBlockEntity battery && battery.isArmored()) {
            // An empty vanilla result counts as 0 and gives 1200. A vanilla value above the floor,
            // such as 1500, is kept by the max.
            cir.setReturnValue(Optional.of(Math.max(cir.getReturnValue().orElse(0.0F), ARMORED_BATTERY_RESISTANCE)));
        }
    }
}
