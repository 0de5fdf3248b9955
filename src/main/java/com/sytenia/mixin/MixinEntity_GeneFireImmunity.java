package com.sytenia.mixin;

import com.sytenia.common.util.GeneImmunity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Folds gene fire immunity into vanilla's own answer: when {@link GeneImmunity#fireImmune} holds
 * for a living entity, {@link Entity#fireImmune} returns true, so every vanilla fire path treats
 * it as fire immune.
 */
@Mixin(Entity.class)
public abstract class MixinEntity_GeneFireImmunity {

    /**
     * Cancellable HEAD: a true gene answer returns early, otherwise vanilla's answer stands, so
     * this only ever adds immunity.
     */
    @Inject(method = "fireImmune", at = @At("HEAD"), cancellable = true)
    private void avp_human$fullFireResistanceIsFireImmunity(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof LivingEntity living && GeneImmunity.fireImmune(living)) {
            cir.setReturnValue(true);
        }
    }
}
