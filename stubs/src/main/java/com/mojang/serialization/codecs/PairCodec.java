// Stand-in for DataFixerUpper's PairCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record PairCodec<F, S>(Codec<F> first, Codec<S> second) implements Codec<Pair<F, S>> {
    @Override public <T> DataResult<Pair<Pair<F, S>, T>> decode(DynamicOps<T> ops, T input) {
        return first.decode(ops, input).flatMap(p1 -> second.decode(ops, p1.getSecond()).map(p2 -> Pair.of(Pair.of(p1.getFirst(), p2.getFirst()), p2.getSecond())));
    }
    @Override public <T> DataResult<T> encode(Pair<F, S> input, DynamicOps<T> ops, T prefix) {
        return second.encode(input.getSecond(), ops, prefix).flatMap(f -> first.encode(input.getFirst(), ops, f));
    }
    @Override public String toString() { return "PairCodec[" + first + ", " + second + "]"; }
}
