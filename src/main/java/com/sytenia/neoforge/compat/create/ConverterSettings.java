package com.sytenia.neoforge.compat.create;

import com.sytenia.common.property.HumanProperties;
import com.sytenia.common.property.HumanPropertyAccess;

/**
 * Converter calibration, read live from the property adapter; values are
 * clamped to sane floors.
 */
public final class ConverterSettings {
    private ConverterSettings() {
    }

    /** FE generated per rpm the shaft spins. */
    public static float alternatorFePerRpm() {
        return Math.max(0f, HumanPropertyAccess.INSTANCE.get(
                HumanProperties.Blocks.CreateConverters.ALTERNATOR_FE_PER_RPM).floatValue());
    }

    /** FE per rpm for the gearbox converter. */
    public static float gearboxFePerRpm() {
        return Math.max(0f, HumanPropertyAccess.INSTANCE.get(
                HumanProperties.Blocks.CreateConverters.GEARBOX_FE_PER_RPM).floatValue());
    }

    /** Minimum gearbox draw. */
    public static long gearboxMinDraw() {
        // A negative configured draw becomes 0.
        return Math.max(0, HumanPropertyAccess.INSTANCE.get(
                HumanProperties.Blocks.CreateConverters.GEARBOX_MIN_DRAW).intValue());
    }

    /**
     * Base kinetic stress multiplier.
     */
    public static float stressPerRpm() {
        return Math.max(0f, HumanPropertyAccess.INSTANCE.get(
                HumanProperties.Blocks.CreateConverters.STRESS_PER_RPM).floatValue());
    }

    /**
     * FE buffer for the generating converters.
     */
    public static long buffer() {
        // The buffer is floored at 1, not 0, so a capacity of 0 can never reach the menu or the
        // tick.
        return Math.max(1, HumanPropertyAccess.INSTANCE.get(
                HumanProperties.Blocks.CreateConverters.BUFFER).intValue());
    }

    /** Switch for the alternator's speed/efficiency upgrade cards. */
    public static boolean alternatorUpgrades() {
        // When false, cards can still be inserted but both multipliers stay at 1.0.
        return HumanPropertyAccess.INSTANCE.get(
                HumanProperties.Blocks.CreateConverters.ALTERNATOR_UPGRADES).booleanValue();
    }
}
