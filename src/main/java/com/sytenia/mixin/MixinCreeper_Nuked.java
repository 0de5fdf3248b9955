/*
 * Makes creepers inside the nuked biome report themselves as powered, so they act as charged
 * creepers there; elsewhere the vanilla isPowered result is kept.
 */
package com.sytenia.mixin;

import com.sytenia.common.registry.key.HumanBiomeKeys;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Creeper.class)
public abstract class MixinCreeper_Nuked extends Monster {

    protected MixinCreeper_Nuked(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "isPowered", at = @At("HEAD"), cancellable = true)
    private void setCharged(CallbackInfoReturnable<Boolean> cir) {
        // The biome is checked at the creeper's current block on each call, so leaving the biome
        // ends the charged state.
        if (level().getBiome(blockPosition()).is(HumanBiomeKeys.NUKED_BIOME)) {
            cir.setReturnValue(true);
            cir.cancel();
        }
    }
}
