package com.sytenia.mixin;

import com.sytenia.common.model.RadiationExposure;
import com.sytenia.common.registry.init.HumanMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives living entities {@link RadiationExposure}: the strongest source marked during a tick is
 * applied at the end of that tick as radiation with amplifier strength - 1, then the mark clears.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_RadiationExposure implements RadiationExposure {

    /** How long one tick of exposure keeps the radiation effect going. */
    @Unique
    private static final int AVP_HUMAN$EXPOSURE_TICKS = 100;

    @Unique
    private int avp_human$radiationSource;

    @Override
    public void avp_human$markRadiationSource(int strength) {
        avp_human$radiationSource = Math.max(avp_human$radiationSource, strength);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void avp_human$applyRadiation(CallbackInfo ci) {
        int strength = avp_human$radiationSource;
        if (strength <= 0) return;
        avp_human$radiationSource = 0;
        LivingEntity self = (LivingEntity) (Object) this;
        if (!self.level().isClientSide) {
            self.addEffect(new MobEffectInstance(HumanMobEffects.getRadiationHolder(), AVP_HUMAN$EXPOSURE_TICKS, strength - 1));
        }
    }
}
