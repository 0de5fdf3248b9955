/*
 * Finds a cutting tool in the marine's inventory and moves it to the main hand. It prefers items
 * tagged as daggers and falls back to anything CutFreeSensors.isBlade accepts.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.action;

import com.blib.api.common.goap.v1.action.impl.EquipItemAction;
import com.blib.api.common.inventory.v1.BLibInventory;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free.CutFreeSensors;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.just.ai.goap.action.Action;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Action that equips a blade (dagger or knife) from the marine's inventory
 * into their main hand, so they can cut a trapped ally free.
 */
public class EquipBladeAction {

	public static Action.Signal perform(Action.Context<? extends Marine> context) {
		Marine marine = context.getActor();
		BLibInventory inventory = marine.getInventory();

		List<BLibInventory.Entry> knives =
				inventory.filterEntriesByStack(itemStack -> itemStack.is(HumanItemTags.DAGGERS));
		// The broader isBlade scan runs only when no dagger was found; otherwise the dagger list
		// is used as it is.
		List<BLibInventory.Entry> blades = knives.isEmpty()
				? inventory.filterEntriesByStack(CutFreeSensors::isBlade)
				: knives;
		if (blades.isEmpty()) {
			return Action.Signal.ABORT;
		}

		// The first matching entry wins, and EquipItemAction's signal is returned unchanged.
		return EquipItemAction.perform(marine, blades.getFirst(), EquipmentSlot.MAINHAND);
	}

	private EquipBladeAction() {
		throw new UnsupportedOperationException();
	}
}
