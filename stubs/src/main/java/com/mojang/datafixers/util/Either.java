// Stand-in for DataFixerUpper's Either: only what this project calls.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper's Either, this stub implements no App and lacks mapLeft, mapRight, flatMap
 * and orThrow; values can only be read through map, left(), right(), ifLeft, ifRight, swap and
 * unwrap.
 */
public abstract class Either<L, R> {
    private Either() {}

    public static <L, R> Either<L, R> left(L value) { return new Left<>(value); }
    public static <L, R> Either<L, R> right(R value) { return new Right<>(value); }

    public abstract Optional<L> left();
    public abstract Optional<R> right();
    public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);
    public abstract Either<L, R> ifLeft(Consumer<? super L> c);
    public abstract Either<L, R> ifRight(Consumer<? super R> c);

    public Either<R, L> swap() { return map(Either::right, Either::left); }
    public static <U> U unwrap(Either<? extends U, ? extends U> e) { return e.map(Function.identity(), Function.identity()); }

    private static final class Left<L, R> extends Either<L, R> {
        private final L value;
        Left(L value) { this.value = value; }
        public Optional<L> left() { return Optional.of(value); }
        public Optional<R> right() { return Optional.empty(); }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return l.apply(value); }
        public Either<L, R> ifLeft(Consumer<? super L> c) { c.accept(value); return this; }
        public Either<L, R> ifRight(Consumer<? super R> c) { return this; }
        @Override public boolean equals(Object o) { return o instanceof Left<?, ?> x && Objects.equals(value, x.value); }
        @Override public int hashCode() { return Objects.hashCode(value); }
        @Override public String toString() { return "Left[" + value + "]"; }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;
        Right(R value) { this.value = value; }
        public Optional<L> left() { return Optional.empty(); }
        public Optional<R> right() { return Optional.of(value); }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return r.apply(value); }
        public Either<L, R> ifLeft(Consumer<? super L> c) { return this; }
        public Either<L, R> ifRight(Consumer<? super R> c) { c.accept(value); return this; }
        @Override public boolean equals(Object o) { return o instanceof Right<?, ?> x && Objects.equals(value, x.value); }
        @Override public int hashCode() { return Objects.hashCode(value) * 31 + 1; }
        @Override public String toString() { return "Right[" + value + "]"; }
    }
}
