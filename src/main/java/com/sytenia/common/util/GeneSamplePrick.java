package com.sytenia.common.util;

import com.sytenia.mixin.MixinLivingEntity_HurtSoundInvoker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Makes a living mob flinch and play its hurt sound without harming it. The sound is played via
 * {@link MixinLivingEntity_HurtSoundInvoker}; no health is taken.
 */
public final class GeneSamplePrick {

    /**
     * Throws so that even reflective construction fails.
     */
    private GeneSamplePrick() {
        throw new UnsupportedOperationException();
    }

    public static void prick(LivingEntity target) {
        // Client-side calls and dead targets do nothing, so no event or sound goes out for them.
        if (!(target.level() instanceof ServerLevel serverLevel) || !target.isAlive()) {
            return;
        }

        // A generic, non-directional damage event for clients to animate.
        DamageSource source = target.damageSources().generic();
        serverLevel.broadcastDamageEvent(target, source);    // -> ClientboundDamageEventPacket (motion)

        ((MixinLivingEntity_HurtSoundInvoker) target).avp_human$playHurtSound(source);
    }

}
