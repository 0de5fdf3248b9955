// Stand-in for DataFixerUpper's KeyDispatchCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.function.Function;
import java.util.stream.Stream;

public class KeyDispatchCodec<K, V> extends MapCodec<V> {
    private final String typeKey;
    private final Codec<K> keyCodec;
    private final Function<? super V, ? extends DataResult<? extends K>> type;
    private final Function<? super K, ? extends DataResult<? extends MapCodec<? extends V>>> codec;

    public KeyDispatchCodec(String typeKey, Codec<K> keyCodec, Function<? super V, ? extends DataResult<? extends K>> type,
                            Function<? super K, ? extends DataResult<? extends MapCodec<? extends V>>> codec) {
        this.typeKey = typeKey; this.keyCodec = keyCodec; this.type = type; this.codec = codec;
    }

    /**
     * Always decodes the variant's fields from the same map. For ops whose compressMaps() is true,
     * the library reads them from a separate "value" entry instead.
     */
    @Override public <T> DataResult<V> decode(DynamicOps<T> ops, MapLike<T> input) {
        T element = input.get(typeKey);
        if (element == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
        return keyCodec.parse(ops, element).flatMap(k -> codec.apply(k).flatMap(c -> c.decode(ops, input).map(v -> (V) v)));
    }

    @SuppressWarnings("unchecked")
    @Override public <T> RecordBuilder<T> encode(V input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        DataResult<? extends K> k = type.apply(input);
        if (k.result().isEmpty()) return prefix.withErrorsFrom(k);
        K key = k.result().get();
        DataResult<? extends MapCodec<? extends V>> c = codec.apply(key);
        if (c.result().isEmpty()) return prefix.withErrorsFrom(c);
        prefix.add(typeKey, keyCodec.encodeStart(ops, key));
        return ((MapCodec<V>) c.result().get()).encode(input, ops, prefix);
    }

    /**
     * Names only the type key. The library's keys also include the "value" key used with
     * compressed ops.
     */
    @Override public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(typeKey)); }
    @Override public String toString() { return "KeyDispatchCodec[" + keyCodec + "]"; }
}
