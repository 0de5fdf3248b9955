/*
 * Adjusts LivingEntity.hurt for the frozen state that FrozenSolid tracks. At the head, a hit is
 * refused with a false result when another frozen living entity deals it, or when it is cold
 * damage and the target is frozen. At the return, a hit that hurt reports as landed is passed to
 * FrozenSolid.onHurt.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.freeze.FrozenSolid;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Frozen entities deal no damage and take no cold damage; damage that does land
 * is reported to {@link FrozenSolid}.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_FrozenAttacker {

    @Inject(method = "hurt", at = @At("RETURN"))
    private void avp_human$hitBreaksIce(DamageSource source, float amount,
                                        CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            FrozenSolid.onHurt((LivingEntity) (Object) this, source, amount);
        }
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void avp_human$frozenAttackerDealsNothing(DamageSource source, float amount,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // The identity test leaves out the victim, so a frozen entity's damage to itself is not
        // refused by this rule.
        if (source.getEntity() instanceof LivingEntity attacker
                && attacker != (Object) this
                && FrozenSolid.isFrozen(attacker)) {
            cir.setReturnValue(false);
            return;
        }
        if (FrozenSolid.isColdDamage(source) && FrozenSolid.isFrozen((LivingEntity) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
