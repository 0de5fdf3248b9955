// Stand-in for Just's Tuple2: only what this project calls.
package com.just.core.functional.tuple;

/** A pair of two values. */
public record Tuple2<A, B>(A v1, B v2) {
    public static <A, B> Tuple2<A, B> of(A v1, B v2) { return new Tuple2<>(v1, v2); }
}
