/*
 * Each open call builds one BlockCapabilityCache for the energy capability at a given position and
 * side. The returned Port does not hold a handler; it asks the cache for one on every call.
 * Because that lookup first checks isLoaded, a port whose position unloads reads as absent, and it
 * answers again once the position is loaded. Long amounts are clamped to int before they reach
 * IEnergyStorage, and int results widen back to long.
 */
package com.sytenia.neoforge.power;

import com.sytenia.common.gameplay.power.external.ExternalEnergy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * NeoForge {@link ExternalEnergy} adapter: opens a {@link BlockCapabilityCache} for the {@code
 * EnergyStorage} capability, returning a live {@link ExternalEnergy.Port}. An unloaded position or a
 * {@code null} capability simply reads as an absent port.
 */
public final class NeoForgeExternalEnergy implements ExternalEnergy {

    private NeoForgeExternalEnergy() {}

    /** Installs this adapter as {@link ExternalEnergy}'s active implementation. */
    public static void install() {
        Holder.install(new NeoForgeExternalEnergy());
    }

    @Override
    public Port open(ServerLevel level, BlockPos pos, Direction side) {
        // The cache is created once per open call, so every open call builds a new cache and
        // reused ports share none.
        var cache = BlockCapabilityCache.create(Capabilities.EnergyStorage.BLOCK, level, pos, side);
        return new Port() {
            @Nullable
            private IEnergyStorage handler() {
                // The loaded check comes first, so an unloaded position never reaches the cache;
                // null then covers both an unloaded position and a missing capability.
                return level.isLoaded(pos) ? cache.getCapability() : null;
            }

            @Override
            public boolean present() {
                return handler() != null;
            }

            @Override
            public boolean canReceive() {
                IEnergyStorage handler = handler();
                return handler != null && handler.canReceive();
            }

            @Override
            public boolean canExtract() {
                IEnergyStorage handler = handler();
                return handler != null && handler.canExtract();
            }

            @Override
            public long receive(long amount, boolean simulate) {
                IEnergyStorage handler = handler();
                // Example: an offer of 5,000,000,000 is clamped to 2,147,483,647, so one call
                // never moves more than that, and the caller gets back the smaller amount.
                return handler == null ? 0L : handler.receiveEnergy((int) Math.min(amount, Integer.MAX_VALUE), simulate);
            }

            @Override
            public long extract(long amount, boolean simulate) {
                IEnergyStorage handler = handler();
                return handler == null ? 0L : handler.extractEnergy((int) Math.min(amount, Integer.MAX_VALUE), simulate);
            }

            @Override
            public long stored() {
                IEnergyStorage handler = handler();
                // No clamp is needed in this direction, since every int fits in a long.
                return handler == null ? 0L : handler.getEnergyStored();
            }

            @Override
            public long capacity() {
                IEnergyStorage handler = handler();
                return handler == null ? 0L : handler.getMaxEnergyStored();
            }
        };
    }
}
