/*
 * Exposes LivingEntity's protected playHurtSound as an invoker, so code can cast a living entity
 * to this interface and play its hurt sound for a damage source.
 */
package com.sytenia.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LivingEntity.class)
public interface MixinLivingEntity_HurtSoundInvoker {

    @Invoker("playHurtSound")
    void avp_human$playHurtSound(DamageSource source);
}
