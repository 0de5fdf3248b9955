/*
 * Defines sensors that turn a human's surroundings and status into named values for goal-oriented
 * planning. Each maps an entity to one keyed value: nearby irradiated biomes, the group leader's
 * underwater state, airless or extremely hot or cold places from the space-mod compatibility
 * checks, remaining air as a fraction, and remaining water-breathing time.
 */
package com.sytenia.common.gameplay.entity.ai.goap;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.tag.HumanBiomeTags;
import com.sytenia.compatibility.ad_astra.AdAstraHazards;
import com.sytenia.compatibility.stellaris.StellarisHazards;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.sensor.Sensors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class HumanGOAPSensors {
    public static final Sensor.Mono<Marine, Boolean> IS_NEAR_RADIOACTIVE_BIOME = Sensors.map(
        StateKey.sensed("is_near_radioactive_biome"),
        marine -> marine.getBiomeSenseCache().isNearby(HumanBiomeTags.IS_IRRADIATED)
    );

    // Check if leader is staying underwater
    public static final Sensor.Mono<Marine, Boolean> IS_LEADER_STAYING_UNDERWATER = Sensors.map(
        StateKey.sensed("is_leader_staying_underwater"),
        marine -> marine.getWaterMovement().isLeaderStayingUnderwater()
    );

    /**
     * False outside a server level; otherwise true if either compatibility check reports the block
     * as airless.
     */
    public static final Sensor.Mono<Marine, Boolean> IS_IN_AIRLESS_ENVIRONMENT = Sensors.map(
        StateKey.sensed("is_in_airless_environment"),
        marine -> marine.level() instanceof ServerLevel serverLevel
            && (StellarisHazards.isAirless(serverLevel, marine.blockPosition())
                || AdAstraHazards.isAirless(serverLevel, marine.blockPosition()))
    );

    /**
     * Unlike the airless sensor, heat and cold consult only the AdAstraHazards checks.
     */
    public static final Sensor.Mono<Marine, Boolean> IS_IN_EXTREME_HEAT = Sensors.map(
        StateKey.sensed("is_in_extreme_heat"),
        marine -> AdAstraHazards.isExtremeHeat(marine.level(), marine.blockPosition())
    );

    /**
     * For example 150 air out of 300 gives 0.5. A zero maximum is replaced by 1 to avoid division
     * by zero, and negative air supply clamps to 0.
     */
    public static final Sensor.Mono<LivingEntity, Float> AIR_RATIO = Sensors.map(
        StateKey.sensed("air_ratio"),
        entity -> Math.max(0f, entity.getAirSupply() / (float) Math.max(1, entity.getMaxAirSupply()))
    );

    /**
     * Reports 0 ticks when the entity has no water-breathing effect.
     */
    public static final Sensor.Mono<LivingEntity, Integer> WATER_BREATHING_REMAINING_TICKS = Sensors.map(
        StateKey.sensed("water_breathing_remaining_ticks"),
        entity -> {
            var effect = entity.getEffect(MobEffects.WATER_BREATHING);
            return effect == null ? 0 : effect.getDuration();
        }
    );

    public static final Sensor.Mono<Marine, Boolean> IS_IN_EXTREME_COLD = Sensors.map(
        StateKey.sensed("is_in_extreme_cold"),
        marine -> AdAstraHazards.isExtremeCold(marine.level(), marine.blockPosition())
    );
}
