// Stand-in for Just's sensing world state: only what this project calls.
package com.just.ai.goap.sensor;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.ai.goap.state.WorldState;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The world as an actor's sensors see it this tick. A key's sensor runs the first time the key is
 * read (so sensors may read each other in any order) and its value is kept for the tick.
 */
public final class SensingWorldState<A> implements ReadableWorldState {
    private static final Object UNKNOWN = new Object();

    private final A actor;
    private final Map<StateKey<?>, Sensor.Mono<? super A, ?>> sensors = new LinkedHashMap<>();
    private final Map<StateKey<?>, Object> cache = new HashMap<>();
    private final Set<StateKey<?>> sensing = new HashSet<>();

    public SensingWorldState(A actor, List<? extends Sensor.Mono<? super A, ?>> sensors) {
        this.actor = actor;
        for (Sensor.Mono<? super A, ?> sensor : sensors) this.sensors.put(sensor.key(), sensor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getOrNull(StateKey<V> key) {
        Object cached = cache.get(key);
        if (cached != null) return cached == UNKNOWN ? null : (V) cached;
        Sensor.Mono<? super A, ?> sensor = sensors.get(key);
        if (sensor == null) return null;
        if (!sensing.add(key)) throw new IllegalStateException("sensor cycle through " + key.name());
        Object value;
        try {
            value = ((Sensor.Mono<A, ?>) sensor).sense(actor, this);
        } finally {
            sensing.remove(key);
        }
        cache.put(key, value == null ? UNKNOWN : value);
        return (V) value;
    }

    @Override
    public boolean contains(StateKey<?> key) {
        return getOrNull(key) != null;
    }

    @Override
    public Set<StateKey<?>> keys() {
        senseAll();
        Set<StateKey<?>> known = new HashSet<>();
        cache.forEach((k, v) -> { if (v != UNKNOWN) known.add(k); });
        return Collections.unmodifiableSet(known);
    }

    public void senseAll() {
        for (StateKey<?> key : List.copyOf(sensors.keySet())) getOrNull(key);
    }

    /** A plain copy of every sensed fact, for the planner. */
    public WorldState snapshot() {
        return new WorldState(this);
    }
}
