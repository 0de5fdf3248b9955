package com.sytenia.common.gameplay.entity.living.human.marine.ai.follow_leader;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.map;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.sensor.Sensor.Mono;

import net.minecraft.world.entity.player.Player;

/**
 * Sensors of following a leader. A marine led by a player goes where the player goes (see
 * {@link Marine}'s formation following) instead of idling.
 */
public class FollowLeaderSensors {

    private FollowLeaderSensors() {
        throw new UnsupportedOperationException();
    }

    public static final Mono<Marine, Boolean> HAS_PLAYER_LEADER =
            map(sensed("has_player_leader"), marine -> marine.getLeader().isSomeAnd(leader -> leader instanceof Player));
}
