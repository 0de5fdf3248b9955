// Stand-in for the alien mod's Resonance: only what this project calls.
package com.alien.common.gameplay.resonance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The alien mod's resonance field; it is not here, so a pulse reaches nothing but is noted in {@link #PULSES}. */
public final class Resonance {
    /** Where pulses came from, in order (stand-in record for tests). */
    public static final List<BlockPos> PULSES = new CopyOnWriteArrayList<>();

    private Resonance() {}

    public static void pulse(ServerLevel level, BlockPos source) { PULSES.add(source.immutable()); }
}
