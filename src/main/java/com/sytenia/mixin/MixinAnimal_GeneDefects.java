/*
 * Makes animals carrying the sterile defect unable to breed by overriding canFallInLove's answer.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.util.GeneValues;

import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Genetic defects on animals: an animal carrying the STERILE defect can never fall in love.
 */
@Mixin(Animal.class)
public abstract class MixinAnimal_GeneDefects {

    /**
     * At RETURN vanilla's own checks have already run, and only a true answer is ever changed, to
     * false.
     */
    @Inject(method = "canFallInLove", at = @At("RETURN"), cancellable = true)
    private void avp_human$sterile(CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue() && GeneValues.carriesDefect((Animal) (Object) this, Genes.STERILE)) {
            cir.setReturnValue(false);
        }
    }
}
