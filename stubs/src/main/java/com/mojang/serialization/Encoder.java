// Stand-in for DataFixerUpper's Encoder: only what this project calls.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.stream.Stream;

public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default MapEncoder<A> fieldOf(String name) {
        Encoder<A> self = this;
        return new MapEncoder.Implementation<>() {
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return prefix.add(name, self.encodeStart(ops, input)); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(name)); }
        };
    }

    default <B> Encoder<B> comap(Function<? super B, ? extends A> function) {
        Encoder<A> self = this;
        return new Encoder<>() {
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) { return self.encode(function.apply(input), ops, prefix); }
        };
    }

    default <B> Encoder<B> flatComap(Function<? super B, ? extends DataResult<? extends A>> function) {
        Encoder<A> self = this;
        return new Encoder<>() {
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return function.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    default Encoder<A> withLifecycle(Lifecycle lifecycle) {
        Encoder<A> self = this;
        return new Encoder<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, prefix).setLifecycle(lifecycle); }
        };
    }

    static <A> MapEncoder<A> empty() {
        return new MapEncoder.Implementation<>() {
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return prefix; }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.empty(); }
        };
    }

    static <A> Encoder<A> error(String error) {
        return new Encoder<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.error(() -> error + " " + input); }
        };
    }
}
