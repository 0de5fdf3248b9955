/*
 * Answers vacuum, heat and cold questions for a block position by asking Ad Astra's oxygen and
 * temperature APIs. Each public method tests that Ad Astra is loaded first, and the &&
 * short-circuit means the nested class is reached only when that test passes.
 */
package com.sytenia.compatibility.ad_astra;

import earth.terrarium.adastra.api.systems.OxygenApi;
import earth.terrarium.adastra.api.systems.TemperatureApi;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Read-only vacuum and temperature lookups backed by Ad Astra. Every check is
 * false when Ad Astra is not loaded.
 */
public final class AdAstraHazards {

    public static boolean isAirless(Level level, BlockPos pos) {
        return AdAstra.MOD.isLoaded() && Compatibility.isAirless(level, pos);
    }

    public static boolean isExtremeHeat(Level level, BlockPos pos) {
        return AdAstra.MOD.isLoaded() && Compatibility.isExtremeHeat(level, pos);
    }

    public static boolean isExtremeCold(Level level, BlockPos pos) {
        return AdAstra.MOD.isLoaded() && Compatibility.isExtremeCold(level, pos);
    }

    /**
     * Holds every direct reference to Ad Astra's API types, kept apart from the gated public
     * methods.
     */
    private static final class Compatibility {

        private static boolean isAirless(Level level, BlockPos pos) {
            // A position counts as airless when the oxygen lookup reports no oxygen there.
            return !OxygenApi.API.hasOxygen(level, pos);
        }

        private static boolean isExtremeHeat(Level level, BlockPos pos) {
            return TemperatureApi.API.isHot(level, pos);
        }

        private static boolean isExtremeCold(Level level, BlockPos pos) {
            return TemperatureApi.API.isCold(level, pos);
        }

        private Compatibility() {
            throw new UnsupportedOperationException();
        }
    }

    private AdAstraHazards() {
        throw new UnsupportedOperationException();
    }
}
