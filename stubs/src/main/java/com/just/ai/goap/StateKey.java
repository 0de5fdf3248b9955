// Stand-in for Just's StateKey: only what this project calls.
package com.just.ai.goap;

import java.util.Objects;

/**
 * The name of one fact of a world state. Sensed keys are written by sensors; the derived view of
 * the same key is what action effects and goal conditions promise. Both views name the same fact,
 * so equality is by name only: an effect on key.asDerived() satisfies a precondition on key.
 */
public abstract sealed class StateKey<V> permits StateKey.Sensed, StateKey.Derived {
    private final String name;

    StateKey(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    public static <V> Sensed<V> sensed(String name) {
        return new Sensed<>(name);
    }

    public static <V> Derived<V> derived(String name) {
        return new Derived<>(name);
    }

    public String name() {
        return name;
    }

    public abstract boolean isDerived();

    public Derived<V> asDerived() {
        return new Derived<>(name);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof StateKey<?> other && other.name.equals(name);
    }

    @Override
    public final int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return (isDerived() ? "derived:" : "sensed:") + name;
    }

    public static final class Sensed<V> extends StateKey<V> {
        Sensed(String name) { super(name); }
        @Override public boolean isDerived() { return false; }
    }

    public static final class Derived<V> extends StateKey<V> {
        Derived(String name) { super(name); }
        @Override public boolean isDerived() { return true; }
        @Override public Derived<V> asDerived() { return this; }
    }
}
