package com.sytenia.common.gameplay.quarry;

import net.minecraft.nbt.CompoundTag;

/** The quarry's configurable options (redstone, when-finished, refill, …): an ordered set, each with a fixed
 *  number of integer choices, stored as one int per option. */
public final class QuarrySettings {

    /**
     * Each option's valid values are 0..choices-1, and the fallback is used when nothing is
     * stored.
     */
    public enum Option {
        REDSTONE("redstone", 3, 0),
        WHEN_FINISHED("when_finished", 2, 0),
        ATOMIZER("atomizer", 2, 0),
        DRAIN_LIQUIDS("drain_liquids", 3, 0),
        PRESERVE_STRUCTURES("preserve_structures", 2, 0),
        PRESERVE_SPAWNERS("preserve_spawners", 2, 0),
        REFILL("refill", 2, 1);   // defaults to choice 1

        private final String key;
        private final int choices;
        private final int fallback;
        Option(String key, int choices, int fallback) {
            this.key = key;
            this.choices = choices;
            this.fallback = fallback;
        }

        public String key() {
            return key;
        }

        public int choices() {
            return choices;
        }
    }

    /**
     * Indexed by ordinal in memory but saved by key, so reordering options keeps saved values
     * matched.
     */
    private final int[] values = new int[Option.values().length];

    public QuarrySettings() {
        for (Option option : Option.values()) {
            values[option.ordinal()] = option.fallback;
        }
    }

    public int get(Option option) {
        return values[option.ordinal()];
    }

    /** Set a raw choice; out-of-range choices are rejected. Returns whether the value changed. */
    public boolean set(Option option, int choice) {
        // Also returns false when the value is unchanged, so callers can skip needless updates.
        if (choice < 0 || choice >= option.choices || values[option.ordinal()] == choice) return false;
        values[option.ordinal()] = choice;
        return true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Option option : Option.values()) {
            tag.putInt(option.key, get(option));
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        for (Option option : Option.values()) {
            // A missing key gives the default. An out-of-range stored value is clamped; for
            // example, 5 for REDSTONE loads as 2.
            values[option.ordinal()] = tag.contains(option.key)
                ? Math.clamp(tag.getInt(option.key), 0, option.choices - 1)
                : option.fallback;
        }
    }
}
