package com.sytenia.common.gameplay.power.upgrade;

/**
 * The kinds of battery upgrade cards. Stackable kinds may be installed more than
 * once; the others are limited to a single card per battery.
 */
public enum BatteryUpgrade {

    /** Extra stored-charge capacity. */
    CAPACITY("capacity", true),

    /** Higher transfer rate. */
    TRANSFER("transfer", true),

    /** Emergency reserve setting. */
    EMERGENCY("emergency", false),

    /** Redstone control setting. */
    REDSTONE("redstone", false),

    /** Low-charge alarm setting. */
    ALARM("alarm", false),

    /**
     * Not stackable, so only one card per battery, and it has no button in the menu.
     */
    ARMORED("armored", false);

    private final String id;
    private final boolean stackable;

    /**
     * The id forms part of translation keys, so renaming it breaks existing lang entries.
     */
    BatteryUpgrade(String id, boolean stackable) {
        this.id = id;
        this.stackable = stackable;
    }

    /** Name used in the upgrade's translation keys. */
    public String id() {
        return this.id;
    }

    public boolean stackable() {
        return this.stackable;
    }
}
