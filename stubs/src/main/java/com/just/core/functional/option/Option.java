// Stand-in for Just's Option: only what this project calls.
package com.just.core.functional.option;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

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

    static <T> Option<T> fromOptional(Optional<T> optional) { return ofNullable(optional.orElse(null)); }

    default boolean isSome() { return this instanceof Some; }

    default boolean isNone() { return this instanceof None; }

    default boolean isSomeAnd(Predicate<? super T> predicate) {
        return this instanceof Some<T> some && predicate.test(some.value());
    }

    default boolean isNoneOr(Predicate<? super T> predicate) {
        return !(this instanceof Some<T> some) || predicate.test(some.value());
    }

    default T unwrap() {
        if (this instanceof Some<T> some) return some.value();
        throw new NoSuchElementException("unwrap on None");
    }

    default T expect(String message) {
        if (this instanceof Some<T> some) return some.value();
        throw new NoSuchElementException(message);
    }

    default T unwrapOr(T fallback) { return this instanceof Some<T> some ? some.value() : fallback; }

    default T unwrapOrElse(Supplier<? extends T> fallback) {
        return this instanceof Some<T> some ? some.value() : fallback.get();
    }

    default T unwrapOrNull() { return unwrapOr(null); }

    default <U> Option<U> map(Function<? super T, ? extends U> mapper) {
        return this instanceof Some<T> some ? ofNullable(mapper.apply(some.value())) : none();
    }

    default <U> U mapOr(U fallback, Function<? super T, ? extends U> mapper) {
        return this instanceof Some<T> some ? mapper.apply(some.value()) : fallback;
    }

    @SuppressWarnings("unchecked")
    default <U> Option<U> flatMap(Function<? super T, ? extends Option<? extends U>> mapper) {
        return this instanceof Some<T> some ? (Option<U>) mapper.apply(some.value()) : none();
    }

    default Option<T> filter(Predicate<? super T> predicate) {
        return isSomeAnd(predicate) ? this : none();
    }

    default Option<T> or(Option<T> other) { return isSome() ? this : other; }

    default Option<T> orElse(Supplier<Option<T>> other) { return isSome() ? this : other.get(); }

    default Option<T> inspect(Consumer<? super T> action) {
        if (this instanceof Some<T> some) action.accept(some.value());
        return this;
    }

    default void ifSome(Consumer<? super T> action) { inspect(action); }

    default Optional<T> toOptional() { return this instanceof Some<T> some ? Optional.of(some.value()) : Optional.empty(); }
}
