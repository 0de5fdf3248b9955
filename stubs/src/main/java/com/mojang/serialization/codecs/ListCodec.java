// Stand-in for DataFixerUpper's ListCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.ListBuilder;
import java.util.ArrayList;
import java.util.List;

public record ListCodec<E>(Codec<E> elementCodec, int minSize, int maxSize) implements Codec<List<E>> {

    @Override public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
        if (input.size() < minSize) return DataResult.error(() -> "List is too short: " + input.size() + ", expected range [" + minSize + "-" + maxSize + "]");
        if (input.size() > maxSize) return DataResult.error(() -> "List is too long: " + input.size() + ", expected range [" + minSize + "-" + maxSize + "]");
        ListBuilder<T> builder = ops.listBuilder();
        for (E e : input) builder.add(elementCodec.encodeStart(ops, e));
        return builder.build(prefix);
    }

    @Override public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
        return ops.getStream(input).flatMap(stream -> {
            List<T> elements = stream.toList();
            if (elements.size() < minSize) return DataResult.error(() -> "List is too short: " + elements.size() + ", expected range [" + minSize + "-" + maxSize + "]");
            // Here a list longer than maxSize fails with no partial result, unlike DataFixerUpper,
            // which decodes the first maxSize elements, counts the rest as failed and returns both
            // as the partial of its error.
            if (elements.size() > maxSize) return DataResult.error(() -> "List is too long: " + elements.size() + ", expected range [" + minSize + "-" + maxSize + "]");
            List<E> read = new ArrayList<>();
            List<T> failed = new ArrayList<>();
            StringBuilder errors = new StringBuilder();
            for (T t : elements) {
                DataResult<E> r = elementCodec.parse(ops, t);
                r.error().ifPresent(e -> { failed.add(t); if (errors.length() > 0) errors.append("; "); errors.append(e.message()); });
                r.resultOrPartial().ifPresent(read::add);
            }
            Pair<List<E>, T> pair = Pair.of(List.copyOf(read), ops.createList(failed.stream()));
            if (failed.isEmpty()) return DataResult.success(pair);
            String msg = errors.toString();
            return DataResult.error(() -> "Failed to decode list elements: " + msg, pair);
        });
    }

    @Override public String toString() { return "ListCodec[" + elementCodec + "]"; }
}
