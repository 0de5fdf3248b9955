/*
 * Performs the equip step: it looks up the best inventory item in the planner's world state and
 * hands that item's inventory entry to the shared equip helper, targeting the main hand.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.action;

import com.blib.api.common.goap.v1.action.impl.EquipItemAction;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.WBISensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategyResult;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class EquipWBIAction {
    private EquipWBIAction() {
        throw new UnsupportedOperationException();
    }

    public static <T extends LivingEntity & BLibInventoryHolder> Action.Signal perform(Action.Context<T> context) {
        T actor = context.getActor();

        ReadableWorldState state = context.getWorldState();
        Option<WBIStrategyResult<ItemTarget.Inventory>> bestWBIInInventory = state.getOrDefault(WBISensors.BEST_WBI_IN_INVENTORY.key(), Option.none());

        // A missing sensor value is read as none, so when the inventory no longer holds a
        // candidate the action aborts instead of trying to equip nothing.
        if (bestWBIInInventory.isNone()) {
            return Action.Signal.ABORT;
        }

        return EquipItemAction.perform(actor, bestWBIInInventory.unwrap().itemTarget().entry(), EquipmentSlot.MAINHAND);
    }
}
