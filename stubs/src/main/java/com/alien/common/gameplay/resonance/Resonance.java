// Stand-in for the alien mod's Resonance: only what this project calls.
package com.alien.common.gameplay.resonance;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The alien mod's resonance field; it is not here, so a pulse reaches nothing. */
public final class Resonance {
    private Resonance() {}

    public static void pulse(ServerLevel level, BlockPos source) {}
}
