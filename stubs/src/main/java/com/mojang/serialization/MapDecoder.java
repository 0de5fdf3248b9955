// Stand-in for DataFixerUpper's MapDecoder: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.function.Function;
import java.util.stream.Stream;

public interface MapDecoder<A> extends Keyable {
    <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    /**
     * Always reads the input as a map. When ops.compressMaps() is true, the library instead reads
     * a list and rebuilds the map through a key compressor.
     */
    default <T> DataResult<A> compressedDecode(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> decode(ops, map));
    }

    default Decoder<A> decoder() {
        MapDecoder<A> self = this;
        return new Decoder<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self.compressedDecode(ops, input).map(a -> Pair.of(a, input)); }
        };
    }

    default <B> MapDecoder<B> map(Function<? super A, ? extends B> function) {
        MapDecoder<A> self = this;
        return new Implementation<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, MapLike<T> input) { return self.decode(ops, input).map(function); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    default <B> MapDecoder<B> flatMap(Function<? super A, ? extends DataResult<? extends B>> function) {
        MapDecoder<A> self = this;
        return new Implementation<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, MapLike<T> input) { return self.decode(ops, input).flatMap(a -> function.apply(a).map(b -> (B) b)); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    default MapDecoder<A> withLifecycle(Lifecycle lifecycle) {
        MapDecoder<A> self = this;
        return new Implementation<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) { return self.decode(ops, input).setLifecycle(lifecycle); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    abstract class Implementation<A> implements MapDecoder<A> {}
}
