// Stand-in for Stellaris's PlanetUtil: only what this project calls.
package com.st0x0ef.stellaris.common.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Planet facts. Stellaris is not here: every place has oxygen but those a test names. */
public final class PlanetUtil {
    /** The places without oxygen (the stand-in's record, for tests; empty unless a test fills it). */
    public static final Set<BlockPos> AIRLESS = ConcurrentHashMap.newKeySet();

    private PlanetUtil() {}

    public static boolean hasOxygenAt(Level level, BlockPos pos) { return !AIRLESS.contains(pos); }
}
