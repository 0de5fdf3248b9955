// Stand-in for DataFixerUpper's OptionalFieldCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.Optional;
import java.util.stream.Stream;

public class OptionalFieldCodec<A> extends MapCodec<Optional<A>> {
    private final String name;
    private final Codec<A> elementCodec;
    private final boolean lenient;

    public OptionalFieldCodec(String name, Codec<A> elementCodec, boolean lenient) {
        this.name = name; this.elementCodec = elementCodec; this.lenient = lenient;
    }

    @Override public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
        T value = input.get(name);
        if (value == null) return DataResult.success(Optional.empty());
        DataResult<A> parsed = elementCodec.parse(ops, value);
        if (parsed.isError() && lenient) return DataResult.success(Optional.empty());
        return parsed.map(Optional::of).setPartial(parsed.resultOrPartial());
    }

    @Override public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        return input.isPresent() ? prefix.add(name, elementCodec.encodeStart(ops, input.get())) : prefix;
    }

    @Override public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(name)); }
    @Override public String toString() { return "OptionalFieldCodec[" + name + ": " + elementCodec + "]"; }
}
