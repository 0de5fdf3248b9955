package com.sytenia.compatibility.stellaris;

import com.st0x0ef.stellaris.common.utils.PlanetUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Integration with Stellaris, which knows whether a position on a planet has oxygen.
 */
public final class StellarisHazards {

    /**
     * {@code true} when {@code pos} has no oxygen according to Stellaris. Always {@code false}
     * without Stellaris loaded, so callers needn't guard themselves.
     */
    public static boolean isAirless(ServerLevel level, BlockPos pos) {
        // Load check first; the short-circuit keeps the nested class and PlanetUtil from being
        // resolved when Stellaris is absent.
        return Stellaris.MOD.isLoaded() && Compatibility.isAirless(level, pos);
    }

    /** Lives in its own class so Stellaris classes are only resolved once the mod is known to be loaded. */
    private static final class Compatibility {
        /**
         * Reached only after the load check in isAirless.
         */
        private static boolean isAirless(ServerLevel level, BlockPos pos) {
            // oxygen present = not airless.
            return !PlanetUtil.hasOxygenAt(level, pos);
        }

        private Compatibility() {
            throw new UnsupportedOperationException();
        }
    }

    private StellarisHazards() {
        throw new UnsupportedOperationException();
    }
}
