// Stand-in for Just's Condition: only what this project calls.
package com.just.ai.goap.condition;

/** A test on the value of one key (null when the state holds no value). */
@FunctionalInterface
public interface Condition<V> {
    boolean test(V value);

}
