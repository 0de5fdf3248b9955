// Stand-in for DataFixerUpper's UnboundedMapCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;

public record UnboundedMapCodec<K, V>(Codec<K> keyCodec, Codec<V> elementCodec) implements BaseMapCodec<K, V>, Codec<Map<K, V>> {
    @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> BaseMapCodec.super.decode(ops, map)).map(r -> Pair.of(r, input));
    }
    @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
        return BaseMapCodec.super.encode(input, ops, ops.mapBuilder()).build(prefix);
    }
    @Override public String toString() { return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]"; }
}
