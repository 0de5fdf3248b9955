/*
 * Reads the armor set picked by the best-armor sensor from the world state. Each piece that is
 * still in the inventory goes into its matching slot, and the four slots are handled
 * independently, so a set can be applied only in part.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.action;

import com.blib.api.common.goap.v1.action.impl.EquipItemAction;
import com.blib.api.common.inventory.v1.BLibInventory;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ArmorSetTarget;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.EquipArmorSensors;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.state.ReadableWorldState;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Action that equips all items from the best armor set target found in the inventory.
 */
public class EquipBestArmorSetFromInventoryAction {

	public static Action.Signal perform(Action.Context<? extends Marine> context) {
		Marine marine = context.getActor();
		ReadableWorldState worldState = context.getWorldState();

		ArmorSetTarget bestArmorTarget = worldState.getOrDefault(EquipArmorSensors.BEST_ARMOR_SET_TARGET.key(), ArmorSetTarget.EMPTY);
		// An empty target aborts before any slot is touched.
		if (bestArmorTarget.isEmpty()) {
			return Action.Signal.ABORT;
		}

		// Only Inventory-kind targets are moved; any other ItemTarget kind, such as
		// ItemTarget.None, leaves that slot alone.
		if (bestArmorTarget.helmet() instanceof ItemTarget.Inventory(BLibInventory.Entry helmetEntry)) {
			// The signal each EquipItemAction call returns is ignored here and in the three slots
			// below.
			EquipItemAction.perform(marine, helmetEntry, EquipmentSlot.HEAD);
		}
		if (bestArmorTarget.chestplate() instanceof ItemTarget.Inventory(BLibInventory.Entry chestplateEntry)) {
			EquipItemAction.perform(marine, chestplateEntry, EquipmentSlot.CHEST);
		}
		if (bestArmorTarget.leggings() instanceof ItemTarget.Inventory(BLibInventory.Entry leggingsEntry)) {
			EquipItemAction.perform(marine, leggingsEntry, EquipmentSlot.LEGS);
		}
		if (bestArmorTarget.boots() instanceof ItemTarget.Inventory(BLibInventory.Entry bootsEntry)) {
			EquipItemAction.perform(marine, bootsEntry, EquipmentSlot.FEET);
		}
		// Returns CONTINUE rather than COMPLETE, even when every piece was equipped, so this
		// method never ends the action by itself.
		return Action.Signal.CONTINUE;
	}

	private EquipBestArmorSetFromInventoryAction() {
		throw new UnsupportedOperationException();
	}
}
