/*
 * Performs the use step by delegating to the strategy attached to the best sensed item, so each
 * strategy in the set decides how its own item is used.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.action;

import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategyResult;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.LivingEntity;

public class UseWBIAction {
    private UseWBIAction() {
        throw new UnsupportedOperationException();
    }

    public static Action.Signal perform(Action.Context<? extends LivingEntity> context) {
        ReadableWorldState state = context.getWorldState();
        Option<WBIStrategyResult<? extends ItemTarget>> bestWBI = state.getOrDefault(WBISensors.BEST_WBI.key(), Option.none());

        if (bestWBI.isNone()) {
            return Action.Signal.ABORT;
        }

        // The strategy's signal goes straight back to the planner unchanged; the none check above
        // makes sure a strategy exists to call.
        return bestWBI.unwrap().strategy().execute(context);
    }

}
