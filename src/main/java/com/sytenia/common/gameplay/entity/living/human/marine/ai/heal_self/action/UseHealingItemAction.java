/*
 * Runs the heal-self item action. It reads the best healing item result from the GOAP world state
 * and hands control to that result's strategy, returning its signal unchanged. When no result has
 * been sensed, it aborts at once.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.action;

import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.HealingSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategyResult;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.LivingEntity;

public class UseHealingItemAction {

    public static Action.Signal perform(Action.Context<? extends LivingEntity> context) {
        ReadableWorldState worldState = context.getWorldState();

        // The Option.none() default makes a missing world-state key take the same ABORT path as an
        // empty result.
        Option<HealingStrategyResult<? extends ItemTarget>> itemTargetOption =
                worldState.getOrDefault(HealingSensors.BEST_HEALING_ITEM.key(), Option.none());

        if (itemTargetOption.isNone()) {
            return Action.Signal.ABORT;
        }

        return itemTargetOption.unwrap().strategy().execute(context);
    }

    /**
     * Throwing here keeps this static-only class from being instantiated, even through reflection.
     */
    private UseHealingItemAction() {
        throw new UnsupportedOperationException();
    }
}
