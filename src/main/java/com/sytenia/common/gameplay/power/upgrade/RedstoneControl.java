package com.sytenia.common.gameplay.power.upgrade;

/**
 * How a battery's charging and discharging respond to a redstone signal.
 */
public enum RedstoneControl {
    /** The redstone signal has no effect. */
    IGNORED(true, true, true, true),
    /** Always charges; discharges only while powered. */
    BACKUP(true, false, true, true),
    /** Holds stored charge while powered: no discharge. */
    HOLD_WHEN_POWERED(true, true, true, false),
    /** Neither charges nor discharges while powered. */
    OFF_WHEN_POWERED(true, true, false, false);

    private final boolean chargeUnpowered;
    private final boolean dischargeUnpowered;
    private final boolean chargePowered;
    private final boolean dischargePowered;

    /**
     * Argument order is charge then discharge, unpowered before powered; OFF_WHEN_POWERED is
     * (true, true, false, false).
     */
    RedstoneControl(boolean chargeUnpowered, boolean dischargeUnpowered,
                    boolean chargePowered, boolean dischargePowered) {
        this.chargeUnpowered = chargeUnpowered;
        this.dischargeUnpowered = dischargeUnpowered;
        this.chargePowered = chargePowered;
        this.dischargePowered = dischargePowered;
    }

    public boolean canCharge(boolean powered) {
        return powered ? this.chargePowered : this.chargeUnpowered;
    }

    public boolean canDischarge(boolean powered) {
        return powered ? this.dischargePowered : this.dischargeUnpowered;
    }

    /**
     * Cycling wraps, so OFF_WHEN_POWERED goes back to IGNORED; reordering the constants changes
     * the cycle and the synced ordinals.
     */
    public RedstoneControl next() {
        return RedstoneControl.values()[
                (this.ordinal() + 1) % RedstoneControl.values().length];
    }

    /**
     * Out-of-range ordinals, including negatives, give IGNORED instead of throwing.
     */
    public static RedstoneControl byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < RedstoneControl.values().length
                ? RedstoneControl.values()[ordinal] : IGNORED;
    }
}
