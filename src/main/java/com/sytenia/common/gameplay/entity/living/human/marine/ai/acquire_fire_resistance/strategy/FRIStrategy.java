package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.LivingEntity;

/**
 * Strategy interface for acquiring fire resistance (drinking, throwing or eating an item).
 */
public interface FRIStrategy extends ItemStrategy {

    /**
     * Uses the item held in the main hand and returns the signal the running action should act on.
     */
    Action.Signal execute(Action.Context<? extends LivingEntity> context);

    /**
     * Weights of the score terms: urgency and provided duration add, use time and overlap with a
     * running effect subtract. The water-breathing model shares them.
     */
    record Weights(double urgency, double duration, double useTimePenalty, double overlapWastePenalty) {
        public static final Weights DEFAULT = new Weights(1.0D, 0.005D, 0.1D, 0.5D);
    }
}
