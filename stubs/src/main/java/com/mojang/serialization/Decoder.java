// Stand-in for DataFixerUpper's Decoder: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public interface Decoder<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<Pair<A, T>> decode(Dynamic<T> input) { return decode(input.getOps(), input.getValue()); }
    default <T> DataResult<A> parse(Dynamic<T> input) { return decode(input).map(Pair::getFirst); }

    default MapDecoder<A> fieldOf(String name) {
        Decoder<A> self = this;
        return new MapDecoder.Implementation<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return self.parse(ops, value);
            }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.of(ops.createString(name)); }
        };
    }

    default <B> Decoder<B> map(Function<? super A, ? extends B> function) {
        Decoder<A> self = this;
        return new Decoder<>() {
            public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(p -> p.mapFirst(function)); }
        };
    }

    default <B> Decoder<B> flatMap(Function<? super A, ? extends DataResult<? extends B>> function) {
        Decoder<A> self = this;
        return new Decoder<>() {
            public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> function.apply(p.getFirst()).map(b -> Pair.<B, T>of(b, p.getSecond())));
            }
        };
    }

    default Decoder<A> promotePartial(Consumer<String> onError) {
        Decoder<A> self = this;
        return new Decoder<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).promotePartial(onError); }
        };
    }

    default Decoder<A> withLifecycle(Lifecycle lifecycle) {
        Decoder<A> self = this;
        return new Decoder<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).setLifecycle(lifecycle); }
        };
    }

    static <A> Decoder<A> unit(A instance) { return unit(() -> instance); }
    static <A> Decoder<A> unit(Supplier<A> instance) {
        return new Decoder<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return DataResult.success(Pair.of(instance.get(), input)); }
        };
    }
    static <A> Decoder<A> error(String error) {
        return new Decoder<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return DataResult.error(() -> error); }
        };
    }
}
