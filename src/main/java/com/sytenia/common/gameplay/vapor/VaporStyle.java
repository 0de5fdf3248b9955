package com.sytenia.common.gameplay.vapor;

/**
 * One cloud silhouette of the vapor sprite library, each with
 * {@link #FRAMES} frames laid out one style after another.
 */
public enum VaporStyle {
    CLUMP,
    BILLOW,
    WISP,
    GLOBULE,
    CURL,
    COTTON;

    /** Frames per style. */
    public static final int FRAMES = 6;

    /** Total sprites across all styles. */
    public static final int SPRITES = values().length * FRAMES;

    public static VaporStyle byOrdinal(int ordinal) {
        VaporStyle[] values = values();
        // floorMod wraps any int, negative included, so -1 gives COTTON.
        return values[Math.floorMod(ordinal, values.length)];
    }

    /** Sprite index of {@code frame} of this style, with the frame clamped to range. */
    public int sprite(int frame) {
        // Style ordinal picks the block of six: BILLOW frame 9 clamps to 5, giving sprite 11.
        return ordinal() * FRAMES + Math.max(0, Math.min(FRAMES - 1, frame));
    }
}
