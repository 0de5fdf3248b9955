// Stand-in for Just's Goal: only what this project calls.
package com.just.ai.goap.goal;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.condition.Condition;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A state an agent wants. It is relevant while its preconditions hold in the sensed world, and it
 * is reached once all its desired conditions hold.
 */
public final class Goal {
    private final String name;
    private final Map<StateKey<?>, Condition<?>> preconditions;
    private final Map<StateKey<?>, Condition<?>> desired;

    private Goal(String name, Map<StateKey<?>, Condition<?>> preconditions, Map<StateKey<?>, Condition<?>> desired) {
        this.name = name;
        this.preconditions = Collections.unmodifiableMap(new LinkedHashMap<>(preconditions));
        this.desired = Collections.unmodifiableMap(new LinkedHashMap<>(desired));
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public String getName() { return name; }

    public boolean isRelevant(ReadableWorldState state) {
        return allHold(preconditions, state);
    }

    public boolean isSatisfied(ReadableWorldState state) {
        return allHold(desired, state);
    }

    /** How many desired conditions do not hold yet (the planner's estimate of the distance). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int countUnmet(ReadableWorldState state) {
        int unmet = 0;
        for (Map.Entry<StateKey<?>, Condition<?>> entry : desired.entrySet()) {
            if (!((Condition) entry.getValue()).test(state.getOrNull(entry.getKey()))) unmet++;
        }
        return unmet;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean allHold(Map<StateKey<?>, Condition<?>> conditions, ReadableWorldState state) {
        for (Map.Entry<StateKey<?>, Condition<?>> entry : conditions.entrySet()) {
            if (!((Condition) entry.getValue()).test(state.getOrNull(entry.getKey()))) return false;
        }
        return true;
    }

    @Override
    public String toString() { return name; }

    public static final class Builder {
        private final String name;
        private final Map<StateKey<?>, Condition<?>> preconditions = new LinkedHashMap<>();
        private final Map<StateKey<?>, Condition<?>> desired = new LinkedHashMap<>();

        private Builder(String name) { this.name = name; }

        public <V> Builder addPrecondition(StateKey<V> key, Condition<? super V> condition) {
            preconditions.put(key, condition);
            return this;
        }

        public <V> Builder addDesiredCondition(StateKey<V> key, Condition<? super V> condition) {
            desired.put(key, condition);
            return this;
        }

        public Goal build() {
            if (desired.isEmpty()) throw new IllegalStateException("goal " + name + " desires nothing");
            return new Goal(name, preconditions, desired);
        }
    }
}
