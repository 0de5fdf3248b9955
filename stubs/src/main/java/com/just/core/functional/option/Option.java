// Stand-in for Just's Option: only what this project calls.
package com.just.core.functional.option;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/** A value that is either present (some) or absent (none). */
public sealed interface Option<T> permits Option.Some, Option.None {

    record Some<T>(T value) implements Option<T> {
        public Some { Objects.requireNonNull(value, "Option.some(null)"); }
    }

    final class None<T> implements Option<T> {
        private static final None<?> INSTANCE = new None<>();
        private None() {}
        @Override public String toString() { return "None"; }
    }

    static <T> Option<T> some(T value) { return new Some<>(value); }

    @SuppressWarnings("unchecked")
    static <T> Option<T> none() { return (Option<T>) None.INSTANCE; }

    static <T> Option<T> ofNullable(T value) { return value == null ? none() : some(value); }

    default boolean isSome() { return this instanceof Some; }

    default boolean isNone() { return this instanceof None; }

    default boolean isSomeAnd(Predicate<? super T> predicate) {
        return this instanceof Some<T> some && predicate.test(some.value());
    }

    default T unwrap() {
        if (this instanceof Some<T> some) return some.value();
        throw new NoSuchElementException("unwrap on None");
    }

    default T unwrapOr(T fallback) { return this instanceof Some<T> some ? some.value() : fallback; }

    default <U> Option<U> map(Function<? super T, ? extends U> mapper) {
        return this instanceof Some<T> some ? ofNullable(mapper.apply(some.value())) : none();
    }

    default Option<T> filter(Predicate<? super T> predicate) {
        return isSomeAnd(predicate) ? this : none();
    }

    default Option<T> or(Option<T> other) { return isSome() ? this : other; }

}
