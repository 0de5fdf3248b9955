// Stand-in for DataFixerUpper's Applicative: only what this project calls.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu {}

    <A> App<F, A> point(A a);

    <A, R> App<F, R> map(Function<? super A, ? extends R> func, App<F, A> ts);

    /** Combines the parts into one value of the kind; the function receives the parts' values in order. */
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
