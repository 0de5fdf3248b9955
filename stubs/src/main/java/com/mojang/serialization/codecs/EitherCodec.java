// Stand-in for DataFixerUpper's EitherCodec: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public record EitherCodec<F, S>(Codec<F> first, Codec<S> second) implements Codec<Either<F, S>> {
    @Override public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
        DataResult<Pair<Either<F, S>, T>> a = first.decode(ops, input).map(p -> p.mapFirst(Either::left));
        if (a.isSuccess()) return a;
        DataResult<Pair<Either<F, S>, T>> b = second.decode(ops, input).map(p -> p.mapFirst(Either::right));
        if (b.isSuccess()) return b;
        if (a.hasResultOrPartial()) return a;
        if (b.hasResultOrPartial()) return b;
        return DataResult.error(() -> "Failed to parse either. First: " + a.error().get().message() + "; Second: " + b.error().get().message());
    }
    @Override public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
        return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
    }
    @Override public String toString() { return "EitherCodec[" + first + ", " + second + "]"; }
}
