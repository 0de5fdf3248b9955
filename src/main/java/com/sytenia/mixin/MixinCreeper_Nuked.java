package com.sytenia.mixin;

import com.sytenia.common.registry.key.HumanBiomeKeys;

import net.minecraft.class_1299;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1548.class)
public abstract class MixinCreeper_Nuked extends class_1588 {

    protected MixinCreeper_Nuked(class_1299<? extends class_1588> entityType, class_1937 level) {
        super(entityType, level);
    }

    /**
     * This is evaluated on every call, so the override follows the creeper's current block
     * position and ends once it leaves the biome.
     */
    @Inject(method = "method_6872", at = @At("HEAD"), cancellable = true)
    private void setCharged(CallbackInfoReturnable<Boolean> cir) {
        if (method_37908().method_23753(method_24515()).method_40225(HumanBiomeKeys.NUKED_BIOME)) {
            cir.setReturnValue(true);
            cir.cancel();
        }
    }
}
