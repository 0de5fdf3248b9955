package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.machine.MachinePorts;

/**
 * NeoForge backing for the {@link MachinePorts} capability refresh: invalidates
 * the capability caches at a position so neighbours re-query it.
 */
public final class NeoForgePortRefresh {

    private NeoForgePortRefresh() {
    }

    /** Install this loader's capability-cache refresh into the common-code hook. */
    public static void install() {
        // Invalidating clears the cached capabilities at pos, so neighbours re-query after a port
        // change.
        MachinePorts.installCapabilityRefresh((level, pos) -> level.invalidateCapabilities(pos));
    }
}
