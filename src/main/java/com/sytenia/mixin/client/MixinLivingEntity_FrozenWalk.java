package com.sytenia.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * A frozen entity's walk-cycle input is zeroed on the client, so vanilla
 * biped models stop swinging their legs.
 */
@Mixin(net.minecraft.class_1309.class)
public abstract class MixinLivingEntity_FrozenWalk {

    @ModifyVariable(method = "method_48565", at = @At("HEAD"), argsOnly = true)
    private float avp_human$frozenDoesNotWalk(float speed) {
        net.minecraft.class_1309 self = (net.minecraft.class_1309) (Object) this;
        // This applies only in client worlds, and netted bodies keep their walk input so a
        // captured entity still animates its legs.
        if (self.method_37908().method_8608()
                && com.sytenia.client.freeze.FrozenSolidClient.isFrozen(self)
                && !com.sytenia.compatibility.avp_predator.HumanPredatorNet
                .isNettedOnClient(self)) {
            return 0.0F;
        }
        return speed;
    }
}
