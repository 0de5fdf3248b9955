package com.sytenia.common.gameplay.entity.living.human.marine.ai.idle;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.lazyCompose;
import static com.just.ai.goap.sensor.Sensors.map;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.sensor.Sensor.Mono;

/**
 * Sensors of the idle behaviours: wandering when bored, leaving the water and walking back to the
 * camp home.
 */
public class IdleSensors {

    private IdleSensors() {
        throw new UnsupportedOperationException();
    }

    public static final Mono<Marine, Boolean> IS_IN_WATER = map(sensed("idle_is_in_water"), Marine::isInWater);

    public static final Mono<Marine, Boolean> IS_AWAY_FROM_HOME = map(sensed("is_away_from_home"), Marine::isAwayFromHome);

    public static final Mono<Marine, Boolean> IS_BORED = map(sensed("is_bored"), Marine::isBored);

    /** Nothing to fight and no leader to stay with. */
    public static final Mono<Marine, Boolean> IS_CLEAR_TO_GO_HOME = lazyCompose(sensed("is_clear_to_go_home"), (marine, state) ->
            !state.getOrDefault(GOAPSensors.HAS_ATTACK_TARGET.key(), false) && !marine.hasLeader());

    /** Nothing to fight, and no leader who stays under water (whom the marine keeps following). */
    public static final Mono<Marine, Boolean> IS_CLEAR_TO_LEAVE_WATER = lazyCompose(sensed("is_clear_to_leave_water"), (marine, state) ->
            !state.getOrDefault(GOAPSensors.HAS_ATTACK_TARGET.key(), false) && !marine.getWaterMovement().isLeaderStayingUnderwater());
}
