/*
 * Three store modes, each with an id string and a priority; next() cycles them in declaration
 * order and byName() maps an id back.
 */
package com.sytenia.common.gameplay.power;

import org.jetbrains.annotations.Nullable;

/**
 * Where a cell sits in its own network's demand order.
 */
public enum StoreMode {
    PRIMARY("primary", 0),
    RESERVE("reserve", 100),
    STORAGE_ONLY("storage_only", Integer.MAX_VALUE);

    private final String id;
    private final int priority;

    StoreMode(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    public String id() {
        return id;
    }

    public int priority() {
        return priority;
    }

    public StoreMode next() {
        // Wraps around: STORAGE_ONLY at ordinal 2 gives (2 + 1) % 3 = 0, which is PRIMARY.
        return values()[(ordinal() + 1) % values().length];
    }

    public static StoreMode byName(@Nullable String name) {
        if (name != null) {
            for (StoreMode mode : values()) {
                if (mode.id.equals(name)) {
                    return mode;
                }
            }
        }
        // Null or unmatched ids fall back to PRIMARY instead of failing.
        return PRIMARY;
    }
}
