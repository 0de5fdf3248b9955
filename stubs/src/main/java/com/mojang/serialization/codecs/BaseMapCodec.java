// Stand-in for DataFixerUpper's BaseMapCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public interface BaseMapCodec<K, V> {
    Codec<K> keyCodec();
    Codec<V> elementCodec();

    default <T> DataResult<Map<K, V>> decode(DynamicOps<T> ops, MapLike<T> input) {
        Map<K, V> read = new LinkedHashMap<>();
        StringBuilder errors = new StringBuilder();
        input.entries().forEach(p -> {
            DataResult<K> k = keyCodec().parse(ops, p.getFirst());
            DataResult<V> v = elementCodec().parse(ops, p.getSecond());
            DataResult<Pair<K, V>> kv = k.apply2stable(Pair::of, v);
            kv.error().ifPresent(e -> { if (errors.length() > 0) errors.append("; "); errors.append(e.message()); });
            kv.resultOrPartial().ifPresent(e -> {
                if (read.putIfAbsent(e.getFirst(), e.getSecond()) != null) {
                    if (errors.length() > 0) errors.append("; ");
                    errors.append("Duplicate entry for key: '").append(e.getFirst()).append("'");
                }
            });
        });
        Map<K, V> result = Collections.unmodifiableMap(read);
        if (errors.length() == 0) return DataResult.success(result);
        String msg = errors.toString();
        // The error text is only the joined entry messages. The library also appends the failed
        // input entries after " missed input: ".
        return DataResult.error(() -> msg, result);
    }

    default <T> RecordBuilder<T> encode(Map<K, V> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        for (Map.Entry<K, V> e : input.entrySet()) prefix.add(keyCodec().encodeStart(ops, e.getKey()), elementCodec().encodeStart(ops, e.getValue()));
        return prefix;
    }
}
