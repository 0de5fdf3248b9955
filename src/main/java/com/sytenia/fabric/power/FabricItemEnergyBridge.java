package com.sytenia.fabric.power;

import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.sytenia.common.gameplay.power.StackSlot;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.world.item.ItemStack;

import team.reborn.energy.api.EnergyStorage;

/**
 * Bridges {@link ItemEnergyBridge} to Team Reborn Energy via {@link ContainerItemContext}: the
 * stack in a {@link StackSlot} is exposed as a {@link SingleVariantStorage} writing back through
 * {@link StackSlot#set}, and the energy API's {@link EnergyStorage#ITEM} lookup finds the stack's
 * energy storage.
 */
public final class FabricItemEnergyBridge implements ItemEnergyBridge.Bridge {
	private FabricItemEnergyBridge() {}

	public static void install() {
		ItemEnergyBridge.setBridge(new FabricItemEnergyBridge());
	}

	@Override
	public boolean canCharge(StackSlot slot) {
		// The stack must offer energy that takes energy in; a single-use battery does not.
		EnergyStorage storage = find(slot);
		return storage != null && storage.supportsInsertion();
	}

	@Override
	public long charge(StackSlot slot, long amount) {
		EnergyStorage storage = find(slot);
		if (storage == null || !storage.supportsInsertion()) {
			return 0;
		}
		try (Transaction t = Transaction.openOuter()) {
			long moved = storage.insert(amount, t);
			// Returning without commit rolls back any item exchange the storage may have made.
			if (moved <= 0) {
				return 0;
			}
			// Committing triggers the slot storage's final commit, which writes the changed stack
			// back to the slot.
			t.commit();
			return moved;
		}
	}

	@Override
	public boolean canDischarge(StackSlot slot) {
		EnergyStorage storage = find(slot);
		return storage != null && storage.supportsExtraction();
	}

	@Override
	public long discharge(StackSlot slot, long amount) {
		EnergyStorage storage = find(slot);
		if (storage == null || !storage.supportsExtraction()) {
			return 0;
		}
		try (Transaction t = Transaction.openOuter()) {
			long moved = storage.extract(amount, t);
			if (moved <= 0) {
				return 0;
			}
			t.commit();
			return moved;
		}
	}

	@Override
	public float chargeFraction(StackSlot slot) {
		EnergyStorage storage = find(slot);
		if (storage == null || storage.getCapacity() <= 0) {
			// Minus one marks no usable storage, distinct from an empty one at zero.
			return -1;
		}
		// For example 2500 stored of 10000 gives 0.25.
		return (float) storage.getAmount() / storage.getCapacity();
	}

	private static EnergyStorage find(StackSlot slot) {
		ItemStack stack = slot.get();
		// An empty slot has no item to look up, so no storage is found.
		if (stack.isEmpty()) {
			return null;
		}
		return EnergyStorage.ITEM.find(stack, ContainerItemContext.ofSingleSlot(new SlotStorage(slot)));
	}

	/** Single-variant storage over a {@link StackSlot}, committing its variant+amount back to the slot. */
	private static final class SlotStorage extends SingleVariantStorage<ItemVariant> {
		private final StackSlot slot;

		private SlotStorage(StackSlot slot) {
			this.slot = slot;
			// The storage starts as a copy of the slot's current stack; changes reach the slot
			// only on final commit.
			this.variant = ItemVariant.of(slot.get());
			this.amount = slot.get().getCount();
		}

		@Override
		protected ItemVariant getBlankVariant() {
			return ItemVariant.blank();
		}

		@Override
		protected long getCapacity(ItemVariant variant) {
			// Capacity is the item's max stack size, so an exchange can't hold more than one full
			// stack.
			return variant.getItem().getDefaultMaxStackSize();
		}

		@Override
		protected void onFinalCommit() {
			// A blank variant or non-positive amount clears the slot rather than writing an
			// empty-count stack.
			slot.set(variant.isBlank() || amount <= 0 ? ItemStack.EMPTY : variant.toStack((int) amount));
		}
	}
}
