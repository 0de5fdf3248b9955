// Stand-in for DataFixerUpper's MapEncoder: only what this project calls.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.stream.Stream;

public interface MapEncoder<A> extends Keyable {
    <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    /**
     * Always returns the ops' plain map builder. When ops.compressMaps() is true, the library
     * returns a compressing builder that writes a list.
     */
    default <T> RecordBuilder<T> compressedBuilder(DynamicOps<T> ops) { return ops.mapBuilder(); }

    default Encoder<A> encoder() {
        MapEncoder<A> self = this;
        return new Encoder<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, self.compressedBuilder(ops)).build(prefix); }
        };
    }

    default <B> MapEncoder<B> comap(Function<? super B, ? extends A> function) {
        MapEncoder<A> self = this;
        return new Implementation<>() {
            public <T> RecordBuilder<T> encode(B input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return self.encode(function.apply(input), ops, prefix); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    default <B> MapEncoder<B> flatComap(Function<? super B, ? extends DataResult<? extends A>> function) {
        MapEncoder<A> self = this;
        return new Implementation<>() {
            public <T> RecordBuilder<T> encode(B input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                DataResult<? extends A> a = function.apply(input);
                if (a.result().isPresent()) return self.encode(a.result().get(), ops, prefix);
                return prefix.withErrorsFrom(a);
            }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    default MapEncoder<A> withLifecycle(Lifecycle lifecycle) {
        MapEncoder<A> self = this;
        return new Implementation<>() {
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return self.encode(input, ops, prefix).setLifecycle(lifecycle); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    abstract class Implementation<A> implements MapEncoder<A> {}
}
