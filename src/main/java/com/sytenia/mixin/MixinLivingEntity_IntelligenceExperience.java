/*
 * Passes the experience a dying entity would award through MobIntelligence.scaleDrop, and returns
 * the scaled amount in place of the vanilla value.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.MobIntelligence;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_IntelligenceExperience {
    @Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
    private void avp_human$intelligenceExperience(ServerLevel level, Entity killer, CallbackInfoReturnable<Integer> callbackInfo) {
        int amount = callbackInfo.getReturnValue();
        int raised = MobIntelligence.scaleDrop((LivingEntity) (Object) this, amount);
        // The return value is only replaced when scaling changed the amount, so an unchanged
        // amount keeps vanilla's result.
        if (raised != amount) {
            callbackInfo.setReturnValue(raised);
        }
    }
}
