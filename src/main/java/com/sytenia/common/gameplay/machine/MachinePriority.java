package com.sytenia.common.gameplay.machine;

public enum MachinePriority {

    /**
     * Lower bands come first. CRITICAL is 0 and DEFERRABLE is 200.
     */
    CRITICAL("critical", 0),
    DEFAULT("default", 100),
    DEFERRABLE("deferrable", 200);

    private final String id;
    private final int band;

    MachinePriority(String id, int band) {
        this.id = id;
        this.band = band;
    }

    public String id() {
        return id;
    }

    /**
     * The base value of this tier; the tiers are 100 apart, lowest for {@link #CRITICAL}.
     */
    public int band() {
        return band;
    }

    /** The next tier in the cycle, for the button that steps through them. */
    public MachinePriority next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static MachinePriority byId(String id) {
        for (MachinePriority priority : values()) {
            if (priority.id.equals(id)) return priority;
        }
        // An unknown or null id falls back to DEFAULT.
        return DEFAULT;
    }

    public static MachinePriority byOrdinal(int ordinal) {
        MachinePriority[] values = values();
        // Out-of-range ordinals are clamped to the nearest tier rather than rejected.
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }
}
