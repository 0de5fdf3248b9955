// Stand-in for Just's Expressions: only what this project calls.
package com.just.ai.goap.condition.expression;

import com.just.ai.goap.condition.Condition;

import java.util.Objects;

/** Ready-made conditions. A missing boolean counts as false. */
public final class Expressions {
    private Expressions() {}

    public static final class Boolean {
        private Boolean() {}

        public static Condition<java.lang.Boolean> isTrue() {
            return value -> value != null && value;
        }

        public static Condition<java.lang.Boolean> isFalse() {
            return value -> value == null || !value;
        }
    }

    public static final class Compare {
        private Compare() {}

        public static <V> Condition<V> equalTo(V expected) {
            return value -> Objects.equals(value, expected);
        }

    }

    public static final class Presence {
        private Presence() {}

    }
}
