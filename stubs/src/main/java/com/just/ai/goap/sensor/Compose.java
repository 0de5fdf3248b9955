// Stand-in for Just's Compose sensor: only what this project calls.
package com.just.ai.goap.sensor;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.function.BiFunction;

/** A sensor whose value is computed from the value of another key. No input, no value. */
public final class Compose<A, I, V> implements Sensor.Mono<A, V> {
    private final StateKey<I> input;
    private final StateKey<V> key;
    private final BiFunction<A, I, V> function;

    public Compose(StateKey<I> input, StateKey<V> key, BiFunction<A, I, V> function) {
        this.input = input;
        this.key = key;
        this.function = function;
    }

    public StateKey<I> input() {
        return input;
    }

    @Override
    public StateKey<V> key() {
        return key;
    }

    @Override
    public V sense(A actor, ReadableWorldState state) {
        I value = state.getOrNull(input);
        return value == null ? null : function.apply(actor, value);
    }

    @Override
    public String toString() {
        return "Compose[" + input.name() + " -> " + key.name() + "]";
    }
}
