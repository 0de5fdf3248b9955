package com.sytenia.common.gameplay.block.resonator;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

/**
 * Hook for showing a resonator's zone sphere.
 */
public final class ResonatorSphereHook {

    /**
     * Holds only static state; the private constructor prevents instances.
     */
    private ResonatorSphereHook() {
    }

    /** Shows a sphere of the given radius at a position; a no-op until replaced. */
    public static volatile BiConsumer<BlockPos, Integer> show = (pos, radius) -> {
    };
}
