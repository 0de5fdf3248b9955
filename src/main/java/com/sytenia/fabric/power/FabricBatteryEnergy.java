package com.sytenia.fabric.power;

import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.world.item.ItemStack;

import team.reborn.energy.api.EnergyStorage;

/**
 * Exposes a {@link BatteryItem} stack (battery pack / nuclear battery) to Team Reborn Energy through
 * the stack's {@link ContainerItemContext}. Insertion is only supported for rechargeable batteries;
 * energy only moves while the context holds exactly one item, and the changed stack is written back
 * by exchanging it in the context.
 */
public final class FabricBatteryEnergy implements EnergyStorage {

	private final ContainerItemContext context;
	private final BatteryItem battery;

	private FabricBatteryEnergy(ContainerItemContext context, BatteryItem battery) {
		this.context = context;
		this.battery = battery;
	}

	/** Attach this provider to the battery items. */
	public static void register() {
		EnergyStorage.ITEM.registerForItems(
				(stack, context) -> stack.getItem() instanceof BatteryItem battery
						? new FabricBatteryEnergy(context, battery) : null,
				HumanItems.BATTERY_PACK.get(), HumanItems.NUCLEAR_BATTERY.get());
	}

	@Override
	public boolean supportsInsertion() {
		return battery.isRechargeable();
	}

	@Override
	public long insert(long maxAmount, TransactionContext transaction) {
		// Only a context holding exactly one battery is handled; a stack of several would need
		// splitting before any single item's charge could change.
		if (!battery.isRechargeable() || context.getAmount() != 1) {
			return 0;
		}
		ItemStack stack = context.getItemVariant().toStack();
		// The battery charges a copy of the stack; the real item changes only when the exchange
		// below succeeds in this transaction.
		long moved = battery.receive(stack, maxAmount, false);
		// If the exchange fails, zero is reported even though the copy was charged, so callers
		// never count energy that didn't land.
		return moved > 0 && context.exchange(ItemVariant.of(stack), 1, transaction) == 1 ? moved : 0;
	}

	@Override
	public long extract(long maxAmount, TransactionContext transaction) {
		// Extraction isn't gated on rechargeability; any battery can be drained, but only one item
		// at a time.
		if (context.getAmount() != 1) {
			return 0;
		}
		ItemVariant variant = context.getItemVariant();
		ItemStack stack = variant.toStack();
		long moved = battery.extract(stack, maxAmount, false);
		if (moved <= 0) {
			return 0;
		}
		if (stack.isEmpty()) {
			// The drained stack became empty, so the item is removed from the container.
			return context.extract(variant, 1, transaction) == 1 ? moved : 0;
		}
		return context.exchange(ItemVariant.of(stack), 1, transaction) == 1 ? moved : 0;
	}

	@Override
	public long getAmount() {
		// Reads from a fresh copy of the variant, so this reflects what the context holds right
		// now.
		return battery.getStored(context.getItemVariant().toStack());
	}

	@Override
	public long getCapacity() {
		return battery.getCapacity();
	}
}
