// Stand-in for DataFixerUpper's Codec: only what this project calls.
package com.mojang.serialization;

import com.google.common.base.Suppliers;
import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.datafixers.util.Unit;
import com.mojang.serialization.codecs.EitherCodec;
import com.mojang.serialization.codecs.KeyDispatchCodec;
import com.mojang.serialization.codecs.ListCodec;
import com.mojang.serialization.codecs.OptionalFieldCodec;
import com.mojang.serialization.codecs.PrimitiveCodec;
import com.mojang.serialization.codecs.UnboundedMapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Unlike DataFixerUpper's Codec, this stub lacks the BYTE_BUFFER, LONG_STREAM and PASSTHROUGH
 * constants and factories such as pair, simpleMap, recursive and floatRange, so code calling them
 * will not compile against it.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {

    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        public <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
        @Override public String toString() { return "Bool"; }
    };
    PrimitiveCodec<Byte> BYTE = new PrimitiveCodec<>() {
        public <T> DataResult<Byte> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::byteValue); }
        public <T> T write(DynamicOps<T> ops, Byte value) { return ops.createByte(value); }
        @Override public String toString() { return "Byte"; }
    };
    PrimitiveCodec<Short> SHORT = new PrimitiveCodec<>() {
        public <T> DataResult<Short> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::shortValue); }
        public <T> T write(DynamicOps<T> ops, Short value) { return ops.createShort(value); }
        @Override public String toString() { return "Short"; }
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        public <T> T write(DynamicOps<T> ops, Integer value) { return ops.createInt(value); }
        @Override public String toString() { return "Int"; }
    };
    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
        public <T> T write(DynamicOps<T> ops, Long value) { return ops.createLong(value); }
        @Override public String toString() { return "Long"; }
    };
    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
        public <T> T write(DynamicOps<T> ops, Float value) { return ops.createFloat(value); }
        @Override public String toString() { return "Float"; }
    };
    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
        public <T> T write(DynamicOps<T> ops, Double value) { return ops.createDouble(value); }
        @Override public String toString() { return "Double"; }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
        @Override public String toString() { return "String"; }
    };
    PrimitiveCodec<IntStream> INT_STREAM = new PrimitiveCodec<>() {
        public <T> DataResult<IntStream> read(DynamicOps<T> ops, T input) { return ops.getIntStream(input); }
        public <T> T write(DynamicOps<T> ops, IntStream value) { return ops.createIntList(value); }
        @Override public String toString() { return "IntStream"; }
    };
    MapCodec<Unit> EMPTY = MapCodec.unit(Unit.INSTANCE);

    // ---- construction ----
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) { return of(encoder, decoder, "Codec[" + encoder + " " + decoder + "]"); }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }
            @Override public String toString() { return name; }
        };
    }

    static <A> MapCodec<A> of(MapEncoder<A> encoder, MapDecoder<A> decoder) { return MapCodec.of(encoder, decoder); }
    static <A> MapCodec<A> of(MapEncoder<A> encoder, MapDecoder<A> decoder, Supplier<String> name) { return MapCodec.of(encoder, decoder, name); }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) { return new EitherCodec<>(first, second); }

    static <F, S> Codec<Either<F, S>> xor(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<F, T>> a = first.decode(ops, input);
                DataResult<Pair<S, T>> b = second.decode(ops, input);
                if (a.isSuccess() && b.isSuccess()) return DataResult.error(() -> "Both alternatives read successfully, can not pick the correct one; first: " + a + " second: " + b);
                if (a.isSuccess()) return a.map(p -> p.mapFirst(Either::left));
                if (b.isSuccess()) return b.map(p -> p.mapFirst(Either::right));
                return DataResult.error(() -> "Failed to parse either. First: " + a.error().get().message() + "; Second: " + b.error().get().message());
            }
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }
        };
    }

    static <T, U> Codec<T> withAlternative(Codec<T> primary, Codec<U> alternative, Function<U, T> converter) {
        return Codec.either(primary, alternative).xmap(e -> e.map(Function.identity(), converter), Either::left);
    }

    static <E> Codec<List<E>> list(Codec<E> elementCodec) { return new ListCodec<>(elementCodec, 0, Integer.MAX_VALUE); }
    static <E> Codec<List<E>> list(Codec<E> elementCodec, int minSize, int maxSize) { return new ListCodec<>(elementCodec, minSize, maxSize); }

    static <K, V> UnboundedMapCodec<K, V> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) { return new UnboundedMapCodec<>(keyCodec, elementCodec); }

    static <K, V> Codec<Map<K, V>> dispatchedMap(Codec<K> keyCodec, Function<K, Codec<? extends V>> valueCodecFunction) {
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    DataResult<Map<K, V>> acc = DataResult.success(new LinkedHashMap<>());
                    for (Pair<T, T> p : s.collect(Collectors.toList())) {
                        DataResult<Pair<K, V>> e = keyCodec.parse(ops, p.getFirst()).flatMap(k -> ((Codec<V>) valueCodecFunction.apply(k)).parse(ops, p.getSecond()).map(v -> Pair.of(k, v)));
                        acc = acc.apply2stable((m, kv) -> { m.put(kv.getFirst(), kv.getSecond()); return m; }, e);
                    }
                    return acc.map(m -> Pair.of(m, input));
                });
            }
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> b = ops.mapBuilder();
                input.forEach((k, v) -> b.add(keyCodec.encodeStart(ops, k), ((Codec<V>) valueCodecFunction.apply(k)).encodeStart(ops, v)));
                return b.build(prefix);
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> elementCodec, boolean lenient) { return new OptionalFieldCodec<>(name, elementCodec, lenient); }

    static <A> Codec<A> unit(A defaultValue) { return unit(() -> defaultValue); }
    static <A> Codec<A> unit(Supplier<A> defaultValue) { return MapCodec.unit(defaultValue).codec(); }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        Supplier<Codec<A>> memo = Suppliers.memoize(delegate::get);
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return memo.get().decode(ops, input); }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return memo.get().encode(input, ops, prefix); }
        };
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N minInclusive, N maxInclusive) {
        return value -> value.compareTo(minInclusive) >= 0 && value.compareTo(maxInclusive) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + minInclusive + ":" + maxInclusive + "]", value);
    }

    static Codec<Integer> intRange(int minInclusive, int maxInclusive) { Function<Integer, DataResult<Integer>> c = checkRange(minInclusive, maxInclusive); return INT.flatXmap(c, c); }

    static Codec<String> string(int minSize, int maxSize) {
        Function<String, DataResult<String>> c = s -> s.length() < minSize || s.length() > maxSize
                ? DataResult.error(() -> "String \"" + s + "\" length not in [" + minSize + ":" + maxSize + "]", s) : DataResult.success(s);
        return STRING.flatXmap(c, c);
    }

    // ---- instance ----
    default Codec<List<A>> listOf() { return list(this); }
    default Codec<List<A>> sizeLimitedListOf(int maxSize) { return list(this, 0, maxSize); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(comap(from), map(to), this + "[xmapped]");
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(comap(from), flatMap(to), this + "[comapFlatMapped]");
    }
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(flatComap(from), flatMap(to), this + "[flatXmapped]");
    }
    default Codec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    @Override default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(Encoder.super.fieldOf(name), Decoder.super.fieldOf(name), () -> "Field[" + name + ": " + this + "]");
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return optionalField(name, this, false); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalField(name, this, false).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    @Override default Codec<A> withLifecycle(Lifecycle lifecycle) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).setLifecycle(lifecycle); }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, prefix).setLifecycle(lifecycle); }
            @Override public String toString() { return self.toString(); }
        };
    }

    interface ResultFunction<A> {
        <T> DataResult<Pair<A, T>> apply(DynamicOps<T> ops, T input, DataResult<Pair<A, T>> a);
        <T> DataResult<T> coApply(DynamicOps<T> ops, A input, DataResult<T> t);
    }

    default Codec<A> mapResult(ResultFunction<A> function) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return function.apply(ops, input, self.decode(ops, input)); }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return function.coApply(ops, input, self.encode(input, ops, prefix)); }
            @Override public String toString() { return self + "[mapResult " + function + "]"; }
        };
    }

    @Override default Codec<A> promotePartial(Consumer<String> onError) { return of(this, Decoder.super.promotePartial(onError), this + "[promotePartial]"); }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return partialDispatch(typeKey, type.andThen(DataResult::success), codec.andThen(DataResult::success));
    }
    default <E> Codec<E> partialDispatch(String typeKey, Function<? super E, ? extends DataResult<? extends A>> type, Function<? super A, ? extends DataResult<? extends MapCodec<? extends E>>> codec) {
        return new KeyDispatchCodec<>(typeKey, this, type, codec).codec();
    }
}
