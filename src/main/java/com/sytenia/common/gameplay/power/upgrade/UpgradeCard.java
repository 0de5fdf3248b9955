package com.sytenia.common.gameplay.power.upgrade;

import java.util.EnumSet;
import java.util.Set;

/**
 * Upgrade cards for machines and sentries, told apart by {@link Target}. Cards
 * that share a group (the sentry ammo cards) are mutually exclusive.
 */
public enum UpgradeCard {
    /** Machine card: faster work at a higher energy draw. */
    SPEED("speed", true, null, Target.MACHINE),
    /** Machine card: lower energy draw. */
    EFFICIENCY("efficiency", true, null, Target.MACHINE),
    /** Sentry card: longer targeting reach. */
    RANGE("range", false, null, Target.SENTRY),
    /** Sentry card: wider targeting cone. */
    WIDE_CONE("wide_cone", false, null, Target.SENTRY),
    /** Sentry card: cooling. */
    COOLING("cooling", false, null, Target.SENTRY),
    /** Sentry card: less damage taken. */
    DEFENSE("defense", false, null, Target.SENTRY),
    /** Sentry ammo: more damage; exclusive with ROCKET_AMMO. */
    CASELESS_AMMO("caseless_ammo", false, "ammo", Target.SENTRY),
    /** Sentry ammo: rockets on a cooldown; exclusive with CASELESS_AMMO. */
    ROCKET_AMMO("rocket_ammo", false, "ammo", Target.SENTRY);

    /** Number of card slots. */
    public static final int SLOTS = 4;
    /** Speed multiplier per Speed card. */
    public static final double SPEED_PER_CARD = 1.5;
    /** Extra energy draw per Speed card, stacking linearly with the card count. */
    public static final double SPEED_ENERGY_PER_CARD = 0.05;
    /** Share of the energy draw kept per Efficiency card, applied multiplicatively. */
    public static final double EFFICIENCY_KEEP_PER_CARD = 0.75;

    /** Targeting reach bonus for RANGE. */
    public static final int RANGE_BONUS = 32;
    /** Cone bonus for WIDE_CONE, in degrees. */
    public static final int CONE_BONUS_DEGREES = 45;
    /** Multiplier applied by COOLING. */
    public static final double COOLING_MULTIPLIER = 2.0;
    /** Incoming damage multiplier for DEFENSE. */
    public static final double DEFENSE_DAMAGE_MULTIPLIER = 0.5;
    /** Damage multiplier for CASELESS_AMMO. */
    public static final double CASELESS_DAMAGE_MULTIPLIER = 1.5;
    /** Ticks between ROCKET_AMMO launches. */
    public static final int ROCKET_COOLDOWN_TICKS = 50;

    /** What kind of holder a card fits. */
    public enum Target { MACHINE, SENTRY }

    private final String id;
    private final boolean stackable;
    /** Cards of one group are mutually exclusive; null when the card has no group. */
    private final String group;
    private final Set<Target> targets;

    /**
     * Every card needs at least one target; further targets go in rest.
     */
    UpgradeCard(String id, boolean stackable, String group, Target first, Target... rest) {
        this.id = id;
        this.stackable = stackable;
        this.group = group;
        // EnumSet.of copies first and rest into one set, so fits is a plain contains check.
        this.targets = EnumSet.of(first, rest);
    }

    /** Name used in the card's translation keys. */
    public String id() {
        return this.id;
    }

    public boolean stackable() {
        return this.stackable;
    }

    /** The mutually-exclusive family this card belongs to, or null for a free-standing card. */
    public String group() {
        return this.group;
    }

    public boolean fits(Target target) {
        return this.targets.contains(target);
    }

    /** Speed multiplier for the given number of Speed cards; 1.0 without any. */
    public static double speedMultiplier(int cards) {
        // This is linear in the count, not compounded: 1 card gives 1.5, 2 give 3.0, 3 give 4.5.
        // Zero or negative gives 1.0.
        return cards <= 0 ? 1.0 : SPEED_PER_CARD * cards;
    }

    /**
     * Energy draw multiplier: the speed multiplier, taxed by
     * {@link #SPEED_ENERGY_PER_CARD} per Speed card and reduced by
     * {@link #EFFICIENCY_KEEP_PER_CARD} per Efficiency card.
     */
    public static double drawMultiplier(int speedCards, int efficiencyCards) {
        // The energy tax is per card, so it stacks with the count, not the multiplier.
        double speed = speedMultiplier(speedCards) * (1.0 + SPEED_ENERGY_PER_CARD * Math.max(0, speedCards));
        // Efficiency compounds: 2 Speed and 1 Efficiency give 3.0 * 1.10 * 0.75 = 2.475. Negative
        // counts act as zero.
        return speed * Math.pow(EFFICIENCY_KEEP_PER_CARD, Math.max(0, efficiencyCards));
    }
}
