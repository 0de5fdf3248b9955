package com.sytenia.common.gameplay.entity.living.human.ai.generic.action;

import com.blib.api.common.goap.v1.action.impl.EquipItemAction;
import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.extinguish_fire.ExtinguishFireSensors;
import com.just.ai.goap.action.Action;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Equips a water bucket identified by the sensing layer from the actor's BLib inventory into the
 * main hand. Aborts when no water bucket was sensed in the inventory.
 */
public class EquipWaterBucketAction {

	/**
	 * Static holder only; creating an instance always throws.
	 */
	private EquipWaterBucketAction() {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public static <T extends LivingEntity & BLibInventoryHolder> Action.Signal perform(
		final Action.Context<T> context
	) {
		final T actor = context.getActor();
		final var worldState = context.getWorldState();
		// The unchecked cast relies on the sensor storing an Option of BLibInventory.Entry under
		// this key. A missing key reads as none.
		final Option<BLibInventory.Entry> waterBucketInInventory = (Option<BLibInventory.Entry>) worldState.getOrDefault(
			ExtinguishFireSensors.WATER_BUCKET_IN_INVENTORY.key(),
			Option.none()
		);

		if (waterBucketInInventory.isNone()) {
			return Action.Signal.ABORT;
		}

		return EquipItemAction.perform(
			actor,
			waterBucketInInventory.unwrap(),
			EquipmentSlot.MAINHAND
		);
	}

}
