package com.sytenia.common.gameplay.entity.living.human.ai.model;

import com.blib.api.common.inventory.v1.BLibInventory;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Domain vocabulary for a sensed item's location. Distinct from a raw entity or item stack so
 * callers can dispatch on the {@link #location()} without touching the underlying entities.
 */
public sealed interface ItemTarget
	permits ItemTarget.Equipped, ItemTarget.Inventory, ItemTarget.World, ItemTarget.None {

	/**
	 * There is exactly one Location per permitted type, so dispatching on it covers every case.
	 */
	enum Location { EQUIPPED, INVENTORY, WORLD, NONE }

	Location location();

	/**
	 * Item already equipped into one of the actor's armor or hand slots.
	 */
	record Equipped(EquipmentSlot equipmentSlot) implements ItemTarget {

		@Override
		public Location location() { return Location.EQUIPPED; }

	}

	/**
	 * Item already in the actor's BLib inventory, referenced by its {@link BLibInventory.Entry}.
	 */
	record Inventory(BLibInventory.Entry entry) implements ItemTarget {

		@Override
		public Location location() { return Location.INVENTORY; }

	}

	/**
	 * Item dropped in the world as an item entity.
	 */
	record World(ItemEntity itemEntity) implements ItemTarget {

		@Override
		public Location location() { return Location.WORLD; }

	}

	/**
	 * None is a singleton enum, so "no target" compares by identity and still fits the sealed
	 * hierarchy. toString keeps logs short.
	 */
	enum None implements ItemTarget {
		INSTANCE;

		@Override
		public Location location() { return Location.NONE; }

		@Override
		public String toString() { return "NONE"; }
	}

}
