// Stand-in for DataFixerUpper's MapCodec: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public abstract class MapCodec<A> implements MapDecoder<A>, MapEncoder<A> {

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public static <A> MapCodec<A> of(MapEncoder<A> encoder, MapDecoder<A> decoder) { return of(encoder, decoder, () -> "MapCodec[" + encoder + " " + decoder + "]"); }

    public static <A> MapCodec<A> of(MapEncoder<A> encoder, MapDecoder<A> decoder, Supplier<String> name) {
        return new MapCodec<>() {
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.concat(encoder.keys(ops), decoder.keys(ops)).distinct(); }
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) { return decoder.decode(ops, input); }
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return encoder.encode(input, ops, prefix); }
            @Override public String toString() { return name.get(); }
        };
    }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return of(Encoder.empty(), new MapDecoder.Implementation<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) { return DataResult.success(value.get()); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.empty(); }
        }, () -> "UnitCodec[" + value.get() + "]");
    }

    public Codec<A> codec() { return new MapCodecCodec<>(this); }

    @Override public <T> DataResult<A> compressedDecode(DynamicOps<T> ops, T input) { return MapDecoder.super.compressedDecode(ops, input); }

    @Override public MapCodec<A> withLifecycle(Lifecycle lifecycle) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) { return self.decode(ops, input).setLifecycle(lifecycle); }
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return self.encode(input, ops, prefix).setLifecycle(lifecycle); }
            @Override public String toString() { return self.toString(); }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(comap(from), map(to), () -> this + "[xmapped]");
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(flatComap(from), flatMap(to), () -> this + "[flatXmapped]");
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    public <E> MapCodec<A> dependent(MapCodec<E> initialInstance, Function<A, Pair<E, MapCodec<E>>> splitter, BiFunction<A, E, A> combiner) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.concat(self.keys(ops), initialInstance.keys(ops)); }
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).flatMap(a -> {
                    Pair<E, MapCodec<E>> split = splitter.apply(a);
                    return split.getSecond().decode(ops, input).map(e -> combiner.apply(a, e));
                });
            }
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                self.encode(input, ops, prefix);
                Pair<E, MapCodec<E>> split = splitter.apply(input);
                return split.getSecond().encode(split.getFirst(), ops, prefix);
            }
        };
    }

    public interface ResultFunction<A> {
        <T> DataResult<A> apply(DynamicOps<T> ops, MapLike<T> input, DataResult<A> a);
        <T> RecordBuilder<T> coApply(DynamicOps<T> ops, A input, RecordBuilder<T> t);
    }

    public MapCodec<A> mapResult(ResultFunction<A> function) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) { return function.apply(ops, input, self.decode(ops, input)); }
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return function.coApply(ops, input, self.encode(input, ops, prefix)); }
            @Override public String toString() { return self + "[mapResult " + function + "]"; }
        };
    }

    public MapCodec<A> orElse(A value) { return orElseGet(s -> {}, () -> value); }
    public MapCodec<A> orElseGet(Consumer<String> onError, Supplier<? extends A> value) {
        return mapResult(new ResultFunction<>() {
            public <T> DataResult<A> apply(DynamicOps<T> ops, MapLike<T> input, DataResult<A> a) {
                if (a.isSuccess()) return a;
                a.error().ifPresent(e -> onError.accept(e.message()));
                return DataResult.success(value.get());
            }
            public <T> RecordBuilder<T> coApply(DynamicOps<T> ops, A input, RecordBuilder<T> t) { return t; }
        });
    }

    @Override public Decoder<A> decoder() { return codec(); }
    @Override public Encoder<A> encoder() { return codec(); }

    public static final class MapCodecCodec<A> implements Codec<A> {
        private final MapCodec<A> codec;
        public MapCodecCodec(MapCodec<A> codec) { this.codec = codec; }
        public MapCodec<A> codec() { return codec; }
        /**
         * Through this stub's compressedDecode and compressedBuilder, both decode and encode
         * always go through a map, even for ops whose compressMaps() is true. In that case the
         * library reads and writes a list of values instead.
         */
        public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return codec.compressedDecode(ops, input).map(r -> Pair.of(r, input)); }
        public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return codec.encode(input, ops, codec.compressedBuilder(ops)).build(prefix); }
        @Override public boolean equals(Object o) { return o instanceof MapCodecCodec<?> m && Objects.equals(codec, m.codec); }
        @Override public int hashCode() { return codec.hashCode(); }
        @Override public String toString() { return codec.toString(); }
    }
}
