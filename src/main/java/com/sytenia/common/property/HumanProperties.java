/*
 * Declares the config keys as nested classes that mirror the dotted key path: each class makes a
 * branch under its parent's branch, and each field pairs a leaf name and value type with a
 * default. Blocks.Nuke.ENABLED, for example, sits at avp_human.blocks.nuke.enabled. The value
 * types used here, Boolean, Integer and Float, are the ones HumanPropertyAccess parses. The
 * defaults apply when the file is missing or a value does not parse.
 */
package com.sytenia.common.property;

import com.blib.api.common.property.v1.BLibPropertyKey;

/**
 * The mod's config properties, as a tree of keys under "avp_human" with their defaults. Read them
 * through {@link HumanPropertyAccess#get}.
 */
public final class HumanProperties {
    /**
     * Every key path begins with this root, avp_human.
     */
    private static final BLibPropertyKey.Branch ROOT = BLibPropertyKey.root("avp_human");

    private HumanProperties() {}

    public static final class Weapons {
        private static final BLibPropertyKey.Branch BRANCH = ROOT.branch("weapons");

        /** Whether bullets crack the blocks they hit (the projectilesCanBreakBlocks game rule still applies). */
        public static final HumanProperty<Boolean> BULLETS_DAMAGE_BLOCKS_ENABLED =
            new HumanProperty<>(BRANCH.leaf("bullets_damage_blocks_enabled", Boolean.class), true);

        private Weapons() {}
    }

    public static final class Blocks {
        private static final BLibPropertyKey.Branch BRANCH = ROOT.branch("blocks");

        private Blocks() {}

        public static final class SentryTurret {
            /**
             * Blocks.BRANCH is named in full because this class's own BRANCH field hides the outer
             * one.
             */
            private static final BLibPropertyKey.Branch BRANCH = Blocks.BRANCH.branch("sentry_turret");

            /**
             * HumanPropertyAccess checks only that a value parses, so a negative damage, range or
             * fov from the file is passed through as it is.
             */
            public static final HumanProperty<Float> DAMAGE = new HumanProperty<>(BRANCH.leaf("damage", Float.class), 4.0F);
            public static final HumanProperty<Integer> RANGE = new HumanProperty<>(BRANCH.leaf("range", Integer.class), 32);
            public static final HumanProperty<Integer> FOV = new HumanProperty<>(BRANCH.leaf("fov", Integer.class), 90);

            private SentryTurret() {}
        }

        public static final class Nuke {
            private static final BLibPropertyKey.Branch BRANCH = Blocks.BRANCH.branch("nuke");

            /** Consulted on dedicated servers only. */
            public static final HumanProperty<Boolean> ENABLED = new HumanProperty<>(BRANCH.leaf("enabled", Boolean.class), true);

            private Nuke() {}
        }

        public static final class CreateConverters {
            private static final BLibPropertyKey.Branch BRANCH = Blocks.BRANCH.branch("create_converters");

            public static final HumanProperty<Float> ALTERNATOR_FE_PER_RPM = new HumanProperty<>(BRANCH.leaf("alternator_fe_per_rpm", Float.class), 1.0F);
            public static final HumanProperty<Float> GEARBOX_FE_PER_RPM = new HumanProperty<>(BRANCH.leaf("gearbox_fe_per_rpm", Float.class), 1.0F);
            public static final HumanProperty<Integer> GEARBOX_MIN_DRAW = new HumanProperty<>(BRANCH.leaf("gearbox_min_draw", Integer.class), 0);
            public static final HumanProperty<Float> STRESS_PER_RPM = new HumanProperty<>(BRANCH.leaf("stress_per_rpm", Float.class), 1.0F);
            /**
             * BUFFER defaults to 10000 and GEARBOX_MIN_DRAW to 0; like the other numbers here,
             * they carry no bounds.
             */
            public static final HumanProperty<Integer> BUFFER = new HumanProperty<>(BRANCH.leaf("buffer", Integer.class), 10000);
            public static final HumanProperty<Boolean> ALTERNATOR_UPGRADES = new HumanProperty<>(BRANCH.leaf("alternator_upgrades", Boolean.class), true);

            private CreateConverters() {}
        }
    }
}
