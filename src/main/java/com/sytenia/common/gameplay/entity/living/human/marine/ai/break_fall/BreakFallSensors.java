/*
 * Declares the world-state sensors a marine's break-fall planning reads, each a static constant
 * under its own sensed state key. IS_FALLING_DANGEROUSLY is worked out inline from the marine's
 * movement. The landing position and the landing-in-fluid check are wrapped with map. The
 * closeness and water-placement checks are built with lazyCompose around their own sensor classes.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.lazyCompose;
import static com.just.ai.goap.sensor.Sensors.map;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor.CanPlaceWaterAtLandingSensor;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor.IsCloseToLandingSensor;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor.LandingBlockPosSensor;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.break_fall.sensor.WillLandInFluidSensor;
import com.just.ai.goap.sensor.Sensor.Mono;
import com.just.core.functional.option.Option;

import net.minecraft.core.BlockPos;

/**
 * Sensors of the break-fall behaviour: a falling marine with a water bucket pours it where it will
 * land, unless it lands in a fluid anyway.
 */
public class BreakFallSensors {

    /** A fall longer than this hurts. */
    public static final float DANGEROUS_FALL_DISTANCE = 3.0F;

    /**
     * Throwing here keeps the class a holder of static constants only, even when it is
     * instantiated through reflection.
     */
    private BreakFallSensors() {
        throw new UnsupportedOperationException();
    }

    /**
     * All four conditions must hold: not on the ground, not in water, moving downward and fall
     * distance strictly above 3. For example, a fallDistance of exactly 3.0 gives false, while 3.5
     * with a negative y velocity gives true.
     */
    public static final Mono<Marine, Boolean> IS_FALLING_DANGEROUSLY =
            map(sensed("is_falling_dangerously"), marine -> !marine.onGround() && !marine.isInWater()
                    && marine.getDeltaMovement().y < 0.0D && marine.fallDistance > DANGEROUS_FALL_DISTANCE);

    /**
     * The value is an Option, so anything reading it has to handle the empty case.
     */
    public static final Mono<Marine, Option<BlockPos>> LANDING_BLOCK_POS =
            map(sensed("landing_block_pos"), LandingBlockPosSensor::sense);

    public static final Mono<Marine, Boolean> WILL_LAND_IN_FLUID =
            map(sensed("will_land_in_fluid"), WillLandInFluidSensor::sense);

    /**
     * Unlike the sensors above, this one and the next are built with lazyCompose instead of map.
     */
    public static final Mono<Marine, Boolean> IS_CLOSE_TO_LANDING =
            lazyCompose(sensed("is_close_to_landing"), IsCloseToLandingSensor::sense);

    public static final Mono<Marine, Boolean> CAN_PLACE_WATER_AT_LANDING =
            lazyCompose(sensed("can_place_water_at_landing"), CanPlaceWaterAtLandingSensor::sense);
}
