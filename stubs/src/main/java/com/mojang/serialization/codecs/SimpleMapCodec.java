// Stand-in for DataFixerUpper's SimpleMapCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Keyable;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.Map;
import java.util.stream.Stream;

public final class SimpleMapCodec<K, V> extends MapCodec<Map<K, V>> implements BaseMapCodec<K, V> {
    private final Codec<K> keyCodec;
    private final Codec<V> elementCodec;
    private final Keyable keys;

    public SimpleMapCodec(Codec<K> keyCodec, Codec<V> elementCodec, Keyable keys) {
        this.keyCodec = keyCodec; this.elementCodec = elementCodec; this.keys = keys;
    }
    public Codec<K> keyCodec() { return keyCodec; }
    public Codec<V> elementCodec() { return elementCodec; }
    public <T> Stream<T> keys(DynamicOps<T> ops) { return keys.keys(ops); }
    public <T> DataResult<Map<K, V>> decode(DynamicOps<T> ops, MapLike<T> input) { return BaseMapCodec.super.decode(ops, input); }
    public <T> RecordBuilder<T> encode(Map<K, V> input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return BaseMapCodec.super.encode(input, ops, prefix); }
    @Override public String toString() { return "SimpleMapCodec[" + keyCodec + " -> " + elementCodec + "]"; }
}
