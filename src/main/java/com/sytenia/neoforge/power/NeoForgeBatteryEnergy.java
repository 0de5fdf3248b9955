/*
 * Adapts battery item stacks to NeoForge's item energy capability: register binds a provider to
 * the battery pack and nuclear battery, and each lookup wraps the queried stack with its
 * BatteryItem so every FE call delegates to that item's per-stack accounting. Registration of tool
 * energy is chained from the same call.
 */
package com.sytenia.neoforge.power;

import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Exposes a {@link BatteryItem} stack as a NeoForge {@link IEnergyStorage},
 * forwarding FE through the battery's receive/extract accounting.
 */
public final class NeoForgeBatteryEnergy implements IEnergyStorage {
    private final ItemStack stack;
    private final BatteryItem battery;

    private NeoForgeBatteryEnergy(ItemStack stack, BatteryItem battery) {
        this.stack = stack;
        this.battery = battery;
    }

    public static void register(RegisterCapabilitiesEvent event) {
        // The provider yields no capability when the stack's item is not a BatteryItem.
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (stack, context) -> stack.getItem() instanceof BatteryItem battery
                        ? new NeoForgeBatteryEnergy(stack, battery)
                        : null,
                HumanItems.BATTERY_PACK.get(),
                HumanItems.NUCLEAR_BATTERY.get());

        NeoForgeToolEnergy.register(event);
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        return (int) battery.receive(stack, toReceive, simulate);
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        return (int) battery.extract(stack, toExtract, simulate);
    }

    @Override
    public int getEnergyStored() {
        // Clamps before narrowing, so a stored total of 3,000,000,000 reports 2,147,483,647
        // instead of wrapping to a negative value.
        return (int) Math.min(Integer.MAX_VALUE, battery.getStored(stack));
    }

    @Override
    public int getMaxEnergyStored() {
        return (int) Math.min(Integer.MAX_VALUE, battery.getCapacity());
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        // Extraction is always offered, while only rechargeable batteries accept energy.
        return battery.isRechargeable();
    }
}
