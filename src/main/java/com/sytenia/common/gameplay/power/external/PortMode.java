package com.sytenia.common.gameplay.power.external;

/**
 * The per-face routing a player assigns to an external energy surface.
 *
 * <p>Ordinal order is the sequence {@link #next()} cycles through.
 */
public enum PortMode {
    /** Picks roles from what the port supports on that face. */
    AUTO("auto", 0xFFA0A0A0),
    /** Push network power into the block if it can receive on this face. */
    OUT("out", 0xFFD04040),
    /** Pull power from the block into the network if it can extract on this face. */
    IN("in", 0xFF40C040),
    /** Publish both roles if the block supports both. */
    BOTH("both", 0xFFE0C040),
    /** Silent: no node published, no transfer in either direction. */
    OFF("off", 0xFF404040);

    private final String id;
    private final int colour;

    PortMode(String id, int colour) {
        this.id = id;
        this.colour = colour;
    }

    public String id() {
        return id;
    }

    public int colour() {
        return colour;
    }

    /**
     * Wraps from OFF back to AUTO, so the declaration order above is the order a player cycles
     * through.
     */
    public PortMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static PortMode byOrdinal(int ordinal) {
        // Out-of-range ordinals, such as from stale saved data, fall back to AUTO instead of
        // throwing.
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : AUTO;
    }
}
