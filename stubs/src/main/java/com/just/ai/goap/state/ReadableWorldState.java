// Stand-in for Just's ReadableWorldState: only what this project calls.
package com.just.ai.goap.state;

import com.just.ai.goap.StateKey;
import com.just.core.functional.option.Option;

import java.util.Set;

/** Read access to the facts of a world state, by key. */
public interface ReadableWorldState {

    /** The value under key, or null when the state holds none. */
    <V> V getOrNull(StateKey<V> key);

    boolean contains(StateKey<?> key);

    /** The keys whose values are known so far. */
    Set<StateKey<?>> keys();

    default <V> V getOrDefault(StateKey<V> key, V fallback) {
        V value = getOrNull(key);
        return value == null ? fallback : value;
    }

    default <V> Option<V> get(StateKey<V> key) {
        return Option.ofNullable(getOrNull(key));
    }
}
