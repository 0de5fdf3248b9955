// Stand-in for BLib's ConsumeItemAction: only what this project calls.
package com.blib.api.common.goap.v1.action.impl;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.Blackboard;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Eats or drinks over CONSUME_TICKS ticks, playing the sound every few ticks, then calls consume
 * once. Progress is kept in the given (action-scoped) blackboard.
 */
public final class ConsumeItemAction {
    private ConsumeItemAction() {}

    public static final int CONSUME_TICKS = 32;
    public static final int SOUND_INTERVAL = 4;
    private static final StateKey<Integer> TICKS = StateKey.sensed("blib_consume_ticks");

    public static Action.Signal perform(SoundEvent sound, LivingEntity entity, Blackboard blackboard, Runnable consume) {
        int ticks = blackboard.getOrDefault(TICKS, 0) + 1;
        blackboard.set(TICKS, ticks);
        if (ticks % SOUND_INTERVAL == 0 && sound != null) {
            entity.level().playSound(null, entity.blockPosition(), sound, SoundSource.NEUTRAL, 0.5F, 1.0F);
        }
        if (ticks < CONSUME_TICKS) return Action.Signal.CONTINUE;
        blackboard.remove(TICKS);
        consume.run();
        return Action.Signal.COMPLETE;
    }
}
