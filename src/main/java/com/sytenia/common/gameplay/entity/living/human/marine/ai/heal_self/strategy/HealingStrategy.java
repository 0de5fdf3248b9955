package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.just.ai.goap.action.Action;

import net.minecraft.world.entity.LivingEntity;

/**
 * Strategy interface for healing oneself with an item (eating, drinking or throwing it).
 */
public interface HealingStrategy extends ItemStrategy {

    /**
     * Uses the item held in the main hand and returns the signal the running action should act on.
     */
    Action.Signal execute(Action.Context<? extends LivingEntity> context);

    /**
     * Weights of the score terms: urgency and healing add, use time and overheal waste subtract.
     */
    record Weights(double urgency, double healingAmount, double useTimePenalty, double wasteOverhealPenalty) {
        public static final Weights DEFAULT = new Weights(1.0D, 1.0D, 0.1D, 0.5D);
    }
}
