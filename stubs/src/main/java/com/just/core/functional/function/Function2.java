// Stand-in for Just's Function2: only what this project calls.
package com.just.core.functional.function;

/** A function of two arguments. */
@FunctionalInterface
public interface Function2<A, B, R> {
    R apply(A a, B b);
}
