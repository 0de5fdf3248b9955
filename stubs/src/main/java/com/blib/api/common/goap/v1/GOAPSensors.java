// Stand-in for BLib's GOAPSensors: only what this project calls.
package com.blib.api.common.goap.v1;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.sensor.Sensors;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Sensors of plain facts about any living entity. */
public final class GOAPSensors {
    private GOAPSensors() {}

    /** Health over max health, 0..1 (0 when the max is not positive). */
    public static final Sensor.Mono<LivingEntity, Float> HEALTH_RATIO = Sensors.map(
            StateKey.sensed("health_ratio"),
            entity -> entity.getMaxHealth() <= 0 ? 0F : Math.max(0F, Math.min(1F, entity.getHealth() / entity.getMaxHealth())));

    public static final Sensor.Mono<LivingEntity, Boolean> IS_ON_GROUND = Sensors.map(
            StateKey.sensed("is_on_ground"), LivingEntity::onGround);

    public static final Sensor.Mono<LivingEntity, Boolean> IS_UNDERWATER = Sensors.map(
            StateKey.sensed("is_underwater"), LivingEntity::isUnderWater);

    public static final Sensor.Mono<LivingEntity, Boolean> IS_IN_WATER = Sensors.map(
            StateKey.sensed("is_in_water"), LivingEntity::isInWater);

    public static final Sensor.Mono<LivingEntity, Boolean> IS_ON_FIRE = Sensors.map(
            StateKey.sensed("is_on_fire"), LivingEntity::isOnFire);

    public static final Sensor.Mono<LivingEntity, Boolean> IS_IN_LAVA = Sensors.map(
            StateKey.sensed("is_in_lava"), LivingEntity::isInLava);

    public static final Sensor.Mono<LivingEntity, Boolean> HAS_FIRE_RESISTANCE = Sensors.map(
            StateKey.sensed("has_fire_resistance"), entity -> entity.hasEffect(MobEffects.FIRE_RESISTANCE));

    public static final Sensor.Mono<LivingEntity, Integer> FIRE_RESISTANCE_REMAINING_TICKS = Sensors.map(
            StateKey.sensed("fire_resistance_remaining_ticks"), entity -> {
                MobEffectInstance effect = entity.getEffect(MobEffects.FIRE_RESISTANCE);
                return effect == null ? 0 : effect.getDuration();
            });

    public static final Sensor.Mono<LivingEntity, Boolean> HAS_WATER_BREATHING = Sensors.map(
            StateKey.sensed("has_water_breathing"),
            entity -> entity.hasEffect(MobEffects.WATER_BREATHING) || entity.canBreatheUnderwater());

    /** False for anything that is not a mob. */
    public static final Sensor.Mono<LivingEntity, Boolean> HAS_ATTACK_TARGET = Sensors.map(
            StateKey.sensed("has_attack_target"),
            entity -> entity instanceof Mob mob && mob.getTarget() != null && mob.getTarget().isAlive());

    /** Every sensor above, for agents that want them all. */
    public static List<Sensor.Mono<LivingEntity, ?>> all() {
        return List.of(HEALTH_RATIO, IS_ON_GROUND, IS_UNDERWATER, IS_IN_WATER, IS_ON_FIRE, IS_IN_LAVA,
                HAS_FIRE_RESISTANCE, FIRE_RESISTANCE_REMAINING_TICKS, HAS_WATER_BREATHING, HAS_ATTACK_TARGET);
    }
}
