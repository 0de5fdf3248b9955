/*
 * Performs the use-fire-resistance-item action by handing control to whichever strategy the
 * sensors ranked best.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.action;

import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.FRISensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategyResult;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.LivingEntity;

public class UseFRIAction {

  public static Action.Signal perform(final Action.Context<? extends LivingEntity> context) {
    final ReadableWorldState worldState = context.getWorldState();
    // The best result is read from the world state under the BEST_FRI key and falls back to none
    // when no result has been stored.
    final Option<FRIStrategyResult<? extends ItemTarget>> itemTargetOption = worldState.getOrDefault(FRISensors.BEST_FRI.key(),
        Option.none());
    if (itemTargetOption.isNone()) {
      return Action.Signal.ABORT;
    }
    // The chosen strategy runs with the same context, and its signal is returned unchanged.
    return itemTargetOption.unwrap().strategy().execute(context);
  }

  private UseFRIAction() {
    throw new UnsupportedOperationException();
  }
}
