/*
 * Three distributor activation modes with string ids for translation keys, looked up by ordinal or
 * id with ALWAYS as fallback.
 */
package com.sytenia.common.gameplay.distributor;

public enum DistributorMode {
    ALWAYS("always"),
    REDSTONE("redstone"),
    SENSOR("sensor");

    /**
     * Cached because values() returns a new array copy on each call.
     */
    private static final DistributorMode[] VALUES = values();

    private final String id;

    DistributorMode(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public String translationKey() {
        return "gui.avp_human.distributor.mode." + this.id;
    }

    public static DistributorMode byOrdinal(int index) {
        // Indices like -1 or 3 fall back to ALWAYS.
        return index >= 0 && index < VALUES.length ? VALUES[index] : ALWAYS;
    }

    public static DistributorMode byId(String id) {
        for (DistributorMode mode : VALUES) {
            // A null id matches nothing, so it yields ALWAYS.
            if (mode.id.equals(id)) return mode;
        }

        return ALWAYS;
    }
}
