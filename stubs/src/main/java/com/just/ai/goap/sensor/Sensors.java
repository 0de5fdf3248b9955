// Stand-in for Just's Sensors: only what this project calls.
package com.just.ai.goap.sensor;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Factories of sensors. */
public final class Sensors {
    private Sensors() {}

    /** A sensor that reads its value straight off the actor. */
    public static <A, V> Sensor.Mono<A, V> map(StateKey<V> key, Function<A, V> function) {
        return new Simple<>(key, (actor, state) -> function.apply(actor));
    }

    /** A sensor that may read other keys of the state; computed when first read. */
    public static <A, V> Sensor.Mono<A, V> lazyCompose(StateKey<V> key, BiFunction<A, ReadableWorldState, V> function) {
        return new Simple<>(key, function);
    }

    /** A sensor computed from the value of another key. */
    public static <A, I, V> Compose<A, I, V> compose(StateKey<I> input, StateKey<V> key, BiFunction<A, I, V> function) {
        return new Compose<>(input, key, function);
    }

    private record Simple<A, V>(StateKey<V> key, BiFunction<A, ReadableWorldState, V> function)
            implements Sensor.Mono<A, V> {
        @Override
        public V sense(A actor, ReadableWorldState state) {
            return function.apply(actor, state);
        }

        @Override
        public String toString() {
            return "Sensor[" + key.name() + "]";
        }
    }
}
