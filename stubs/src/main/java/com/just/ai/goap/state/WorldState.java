// Stand-in for Just's WorldState: only what this project calls.
package com.just.ai.goap.state;

import com.just.ai.goap.StateKey;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** A plain, mutable world state: a map from keys to values. */
public class WorldState implements ReadableWorldState {
    protected final Map<StateKey<?>, Object> values;

    public WorldState() {
        this.values = new LinkedHashMap<>();
    }

    public WorldState(ReadableWorldState source) {
        this();
        for (StateKey<?> key : source.keys()) {
            Object value = source.getOrNull(key);
            if (value != null) values.put(key, value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getOrNull(StateKey<V> key) {
        return (V) values.get(key);
    }

    @Override
    public boolean contains(StateKey<?> key) {
        return values.containsKey(key);
    }

    @Override
    public Set<StateKey<?>> keys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public <V> WorldState set(StateKey<V> key, V value) {
        if (value == null) values.remove(key); else values.put(key, value);
        return this;
    }

    /** Sets a value of a key whose type is not known statically (for action effects). */
    public WorldState setRaw(StateKey<?> key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        return this;
    }

    public WorldState copy() {
        return new WorldState(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorldState other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(values);
    }

    @Override
    public String toString() {
        return "WorldState" + values;
    }
}
