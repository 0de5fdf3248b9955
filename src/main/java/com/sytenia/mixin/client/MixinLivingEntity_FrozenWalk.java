package com.sytenia.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * A frozen entity's walk-cycle input is zeroed on the client, so vanilla
 * biped models stop swinging their legs.
 */
@Mixin(net.minecraft.world.entity.LivingEntity.class)
public abstract class MixinLivingEntity_FrozenWalk {

    @ModifyVariable(method = "updateWalkAnimation", at = @At("HEAD"), argsOnly = true)
    private float avp_human$frozenDoesNotWalk(float speed) {
        net.minecraft.world.entity.LivingEntity self = (net.minecraft.world.entity.LivingEntity) (Object) this;
        // This applies only in client worlds, and netted bodies keep their walk input so a
        // captured entity still animates its legs.
        if (self.level().isClientSide()
                && com.sytenia.client.freeze.FrozenSolidClient.isFrozen(self)
                && !com.sytenia.compatibility.avp_predator.HumanPredatorNet
                .isNettedOnClient(self)) {
            return 0.0F;
        }
        return speed;
    }
}
