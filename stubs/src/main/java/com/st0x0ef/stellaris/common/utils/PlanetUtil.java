// Stand-in for Stellaris's PlanetUtil: only what this project calls.
package com.st0x0ef.stellaris.common.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Planet facts. Stellaris is not here, so every place has oxygen. */
public final class PlanetUtil {
    private PlanetUtil() {}

    public static boolean hasOxygenAt(Level level, BlockPos pos) { return true; }
}
