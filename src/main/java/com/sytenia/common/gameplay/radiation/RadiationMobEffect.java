package com.sytenia.common.gameplay.radiation;

import com.sytenia.common.registry.key.HumanDamageTypeKeys;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Radiation: hurts its bearer with {@code avp_human:radiation} damage (magic damage where that type
 * is not registered), once every 40 ticks at amplifier 0, twice as often per amplifier level.
 */
public class RadiationMobEffect extends MobEffect {

    private static final int RADIATION_GREEN = 0x7FD12C;

    public RadiationMobEffect() {
        super(MobEffectCategory.HARMFUL, RADIATION_GREEN);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        int interval = 40 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    @Override
    public boolean applyEffectTick(@NotNull LivingEntity entity, int amplifier) {
        DamageSource source = entity.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolder(HumanDamageTypeKeys.RADIATION)
                .map(DamageSource::new)
                .orElseGet(() -> entity.damageSources().magic());
        entity.hurt(source, 1.0F);
        return true;
    }
}
