// Stand-in for DataFixerUpper's DataResult: only what this project calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R result) { return new Success<>(result, Lifecycle.experimental()); }
    static <R> DataResult<R> success(R result, Lifecycle lifecycle) { return new Success<>(result, lifecycle); }
    static <R> Error<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty(), Lifecycle.experimental()); }
    static <R> Error<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial), Lifecycle.experimental()); }
    static <R> Error<R> error(Supplier<String> message, R partial, Lifecycle lifecycle) { return new Error<>(message, Optional.ofNullable(partial), lifecycle); }
    static <R> Error<R> error(Supplier<String> message, Lifecycle lifecycle) { return new Error<>(message, Optional.empty(), lifecycle); }

    Optional<R> result();
    Optional<Error<R>> error();
    Lifecycle lifecycle();
    boolean hasResultOrPartial();
    Optional<R> resultOrPartial(Consumer<String> onError);
    Optional<R> resultOrPartial();
    <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E;
    <E extends Throwable> R getPartialOrThrow(Function<String, E> exceptionSupplier) throws E;
    <T> DataResult<T> map(Function<? super R, ? extends T> function);
    <T> T mapOrElse(Function<? super R, ? extends T> successFunction, Function<? super Error<R>, ? extends T> errorFunction);
    DataResult<R> ifSuccess(Consumer<? super R> ifSuccess);
    DataResult<R> ifError(Consumer<? super Error<R>> ifError);
    DataResult<R> promotePartial(Consumer<String> onError);
    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function);
    DataResult<R> setPartial(Supplier<R> partial);
    DataResult<R> mapError(UnaryOperator<String> function);
    DataResult<R> setLifecycle(Lifecycle lifecycle);

    default boolean isSuccess() { return this instanceof Success; }
    default boolean isError() { return this instanceof Error; }
    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    default R orElse(R other) { return result().orElse(other); }
    default R orElseGet(Supplier<? extends R> other) { return result().orElseGet(other); }
    default DataResult<R> setPartial(R partial) { return setPartial(() -> partial); }
    default DataResult<R> addLifecycle(Lifecycle lifecycle) { return setLifecycle(lifecycle().add(lifecycle)); }

    default <R2> DataResult<R2> ap(DataResult<Function<R, R2>> functionResult) {
        return apply2((r, f) -> f.apply(r), functionResult);
    }

    default <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> function, DataResult<R2> second) {
        Lifecycle life = lifecycle().add(second.lifecycle());
        if (this instanceof Success<R> a && second instanceof Success<R2> b) {
            return new Success<>(function.apply(a.value(), b.value()), life);
        }
        Optional<R> p1 = this instanceof Success<R> s ? Optional.ofNullable(s.value()) : ((Error<R>) this).partialValue();
        Optional<R2> p2 = second instanceof Success<R2> s ? Optional.ofNullable(s.value()) : ((Error<R2>) second).partialValue();
        Optional<S> partial = p1.isPresent() && p2.isPresent() ? Optional.ofNullable(function.apply(p1.get(), p2.get())) : Optional.empty();
        Supplier<String> msg;
        if (this instanceof Error<R> e1 && second instanceof Error<R2> e2) msg = () -> e1.message() + "; " + e2.message();
        else if (this instanceof Error<R> e1) msg = e1::message;
        else msg = ((Error<R2>) second)::message;
        return new Error<>(msg, partial, life);
    }

    /**
     * This stub sets the result's lifecycle to stable whatever the lifecycles of this and second
     * are. In DataFixerUpper, only the combining function is marked stable, and the lifecycles of
     * both operands are still added in. So an experimental operand there keeps the result
     * experimental, but here it comes out stable.
     */
    default <R2, S> DataResult<S> apply2stable(BiFunction<R, R2, S> function, DataResult<R2> second) {
        return apply2(function, second).setLifecycle(Lifecycle.stable());
    }

    record Success<R>(R value, Lifecycle lifecycle) implements DataResult<R> {
        public Optional<R> result() { return Optional.ofNullable(value); }
        public Optional<Error<R>> error() { return Optional.empty(); }
        public boolean hasResultOrPartial() { return true; }
        public Optional<R> resultOrPartial(Consumer<String> onError) { return Optional.ofNullable(value); }
        public Optional<R> resultOrPartial() { return Optional.ofNullable(value); }
        public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) { return value; }
        public <E extends Throwable> R getPartialOrThrow(Function<String, E> exceptionSupplier) { return value; }
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) { return new Success<>(function.apply(value), lifecycle); }
        public <T> T mapOrElse(Function<? super R, ? extends T> s, Function<? super Error<R>, ? extends T> e) { return s.apply(value); }
        public DataResult<R> ifSuccess(Consumer<? super R> ifSuccess) { ifSuccess.accept(value); return this; }
        public DataResult<R> ifError(Consumer<? super Error<R>> ifError) { return this; }
        public DataResult<R> promotePartial(Consumer<String> onError) { return this; }
        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            return function.apply(value).addLifecycle(lifecycle);
        }
        public DataResult<R> setPartial(Supplier<R> partial) { return this; }
        public DataResult<R> mapError(UnaryOperator<String> function) { return this; }
        public DataResult<R> setLifecycle(Lifecycle l) { return new Success<>(value, l); }
        @Override public String toString() { return "DataResult.Success[" + value + "]"; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue, Lifecycle lifecycle) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        public Optional<R> result() { return Optional.empty(); }
        public Optional<Error<R>> error() { return Optional.of(this); }
        public boolean hasResultOrPartial() { return partialValue.isPresent(); }
        public Optional<R> resultOrPartial(Consumer<String> onError) { onError.accept(message()); return partialValue; }
        public Optional<R> resultOrPartial() { return partialValue; }
        public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E { throw exceptionSupplier.apply(message()); }
        public <E extends Throwable> R getPartialOrThrow(Function<String, E> exceptionSupplier) throws E {
            if (partialValue.isPresent()) return partialValue.get();
            throw exceptionSupplier.apply(message());
        }
        public <T> Error<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier, partialValue.map(function), lifecycle);
        }
        public <T> T mapOrElse(Function<? super R, ? extends T> s, Function<? super Error<R>, ? extends T> e) { return e.apply(this); }
        public DataResult<R> ifSuccess(Consumer<? super R> ifSuccess) { return this; }
        public DataResult<R> ifError(Consumer<? super Error<R>> ifError) { ifError.accept(this); return this; }
        public DataResult<R> promotePartial(Consumer<String> onError) {
            onError.accept(message());
            return partialValue.<DataResult<R>>map(v -> new Success<>(v, lifecycle)).orElse(this);
        }
        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty(), lifecycle);
            DataResult<R2> second = function.apply(partialValue.get());
            Lifecycle l = lifecycle.add(second.lifecycle());
            if (second instanceof Success<R2> s) return new Error<>(messageSupplier, Optional.ofNullable(s.value()), l);
            Error<R2> e = (Error<R2>) second;
            return new Error<>(() -> message() + "; " + e.message(), e.partialValue(), l);
        }
        public DataResult<R> setPartial(Supplier<R> partial) { return new Error<>(messageSupplier, Optional.ofNullable(partial.get()), lifecycle); }
        public DataResult<R> mapError(UnaryOperator<String> function) { return new Error<>(() -> function.apply(message()), partialValue, lifecycle); }
        public DataResult<R> setLifecycle(Lifecycle l) { return new Error<>(messageSupplier, partialValue, l); }
        @Override public String toString() { return "DataResult.Error['" + message() + "'" + partialValue.map(p -> ": " + p).orElse("") + "]"; }
    }
}
