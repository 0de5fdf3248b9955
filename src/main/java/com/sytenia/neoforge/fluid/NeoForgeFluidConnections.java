package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.fluid.FluidConnections;

import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Wires {@link FluidConnections} to the NeoForge fluid capability: a side connects when the
 * block there exposes a fluid handler on that side.
 */
public final class NeoForgeFluidConnections {
    private NeoForgeFluidConnections() {
    }

    public static void install() {
        // A side counts as connected whenever the neighbour answers the block fluid capability on
        // that side; any handler, even an empty one, counts.
        FluidConnections.setBridge((level, pos, side) ->
                level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side) != null);
    }
}
