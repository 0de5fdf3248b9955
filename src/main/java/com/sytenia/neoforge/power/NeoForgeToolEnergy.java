/*
 * Adapts the charge cell kept on a wiring tool stack to NeoForge's item energy capability so that
 * chargers can push power into it. Each capability lookup wraps the queried stack in a new
 * adapter. Reads and inserts go straight to ToolCharge, so the adapter holds no charge of its own,
 * and extraction is always refused.
 */
package com.sytenia.neoforge.power;

import com.sytenia.common.gameplay.item.power.ToolCharge;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Exposes a powered tool's {@link ToolCharge} cell (the wiring tool) as a NeoForge
 * {@link IEnergyStorage}, so chargers can refill it. The cell only takes power in.
 */
public final class NeoForgeToolEnergy implements IEnergyStorage {
    private final ItemStack stack;

    private NeoForgeToolEnergy(ItemStack stack) {
        this.stack = stack;
    }

    public static void register(RegisterCapabilitiesEvent event) {
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (stack, context) -> new NeoForgeToolEnergy(stack),
                HumanItems.WIRING_TOOL.get());
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        return (int) ToolCharge.receive(stack, toReceive, simulate);
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        return 0;
    }

    @Override
    public int getEnergyStored() {
        // ToolCharge's values are wider than int here, so clamping to Integer.MAX_VALUE before the
        // cast stops a large value from wrapping to a negative number.
        return (int) Math.min(Integer.MAX_VALUE, ToolCharge.getStored(stack));
    }

    @Override
    public int getMaxEnergyStored() {
        return (int) Math.min(Integer.MAX_VALUE, ToolCharge.CAPACITY);
    }

    @Override
    public boolean canExtract() {
        return false;
    }

    @Override
    public boolean canReceive() {
        return true;
    }
}
