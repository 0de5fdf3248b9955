// Stand-in for Just's Sensor: only what this project calls.
package com.just.ai.goap.sensor;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.List;

/** Reads facts about an actor into a world state. */
public interface Sensor<A> {

    /** The keys this sensor writes. */
    List<StateKey<?>> outputs();

    /** A sensor of one key. It may read other keys of the state being sensed. */
    interface Mono<A, V> extends Sensor<A> {
        StateKey<V> key();

        /** The value of key() for actor; null means the fact is unknown. */
        V sense(A actor, ReadableWorldState state);

        @Override
        default List<StateKey<?>> outputs() {
            return List.of(key());
        }
    }
}
