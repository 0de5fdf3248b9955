/*
 * Each method looks up the ITEM energy capability on the slot's current stack afresh. A stack
 * without that capability cannot be charged or discharged, moves 0, and reports a fraction of -1.
 * Charging and discharging run for real, with simulate false. When any energy moved, the stack is
 * set back into its slot. Amounts above Integer.MAX_VALUE are clamped to it.
 */
package com.sytenia.neoforge.power;

import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.sytenia.common.gameplay.power.StackSlot;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Loader seam onto NeoForge's item-energy capability: wires NeoForge's {@link IEnergyStorage} item
 * capability to the shared {@link ItemEnergyBridge}.
 */
public final class NeoForgeItemEnergyBridge implements ItemEnergyBridge.Bridge {

    private NeoForgeItemEnergyBridge() {
    }

    /** Installs this bridge as the active {@link ItemEnergyBridge} implementation. */
    public static void install() {
        ItemEnergyBridge.setBridge(new NeoForgeItemEnergyBridge());
    }

    @Override
    public boolean canCharge(StackSlot slot) {
        IEnergyStorage energy = slot.get().getCapability(Capabilities.EnergyStorage.ITEM);
        // A full item reports false even when it can receive; for example, 1000 stored of 1000
        // gives false.
        return energy != null && energy.canReceive() && energy.getEnergyStored() < energy.getMaxEnergyStored();
    }

    @Override
    public long charge(StackSlot slot, long amount) {
        IEnergyStorage energy = slot.get().getCapability(Capabilities.EnergyStorage.ITEM);
        if (energy == null || !energy.canReceive()) return 0L;
        int offered = (int) Math.min(amount, Integer.MAX_VALUE);
        int accepted = energy.receiveEnergy(offered, false);
        if (accepted > 0) slot.set(slot.get()); // write the mutated stack back to the slot
        return accepted;
    }

    @Override
    public boolean canDischarge(StackSlot slot) {
        IEnergyStorage energy = slot.get().getCapability(Capabilities.EnergyStorage.ITEM);
        // Unlike canCharge, stored energy is not checked, so an empty item that allows extraction
        // still reports true.
        return energy != null && energy.canExtract();
    }

    @Override
    public long discharge(StackSlot slot, long amount) {
        IEnergyStorage energy = slot.get().getCapability(Capabilities.EnergyStorage.ITEM);
        if (energy == null || !energy.canExtract()) return 0L;
        int requested = (int) Math.min(amount, Integer.MAX_VALUE);
        int drawn = energy.extractEnergy(requested, false);
        if (drawn > 0) slot.set(slot.get()); // write the mutated stack back to the slot
        return drawn;
    }

    @Override
    public float chargeFraction(StackSlot slot) {
        IEnergyStorage energy = slot.get().getCapability(Capabilities.EnergyStorage.ITEM);
        // -1 marks no capability or no capacity, which also keeps the division below from dividing
        // by zero; 250 of 1000 gives 0.25.
        if (energy == null || energy.getMaxEnergyStored() <= 0) return -1f;
        return (float) energy.getEnergyStored() / energy.getMaxEnergyStored();
    }
}
