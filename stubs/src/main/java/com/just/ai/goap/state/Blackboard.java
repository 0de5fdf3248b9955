// Stand-in for Just's Blackboard: only what this project calls.
package com.just.ai.goap.state;

import com.just.ai.goap.StateKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Scratch memory of an agent. Each scope lives as long as its name says: ACTION is cleared when
 * the running action changes, PLAN when a new plan starts, AGENT never.
 */
public class Blackboard {
    public enum Scope { ACTION, PLAN, AGENT }

    private final Map<StateKey<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <V> V getOrNull(StateKey<V> key) {
        return (V) values.get(key);
    }

    public <V> V getOrDefault(StateKey<V> key, V fallback) {
        V value = getOrNull(key);
        return value == null ? fallback : value;
    }

    public <V> void set(StateKey<V> key, V value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    public boolean contains(StateKey<?> key) {
        return values.containsKey(key);
    }

    public void remove(StateKey<?> key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }
}
