// Stand-in for DataFixerUpper's Dynamic: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops) { this(ops, ops.empty()); }
    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value == null ? ops.empty() : value; }

    public DynamicOps<T> getOps() { return ops; }
    public T getValue() { return value; }

    public static <S, T> T convert(DynamicOps<S> inOps, DynamicOps<T> outOps, S input) {
        if (Objects.equals(inOps, outOps)) { @SuppressWarnings("unchecked") T t = (T) input; return t; }
        return inOps.convertTo(outOps, input);
    }

    public <R> Dynamic<R> convert(DynamicOps<R> outOps) { return new Dynamic<>(outOps, convert(ops, outOps, value)); }
    @SuppressWarnings("unchecked")
    public <U> U cast(DynamicOps<U> ops) {
        if (!Objects.equals(this.ops, ops)) throw new IllegalStateException("Dynamic type doesn't match");
        return (U) value;
    }

    public Dynamic<T> map(Function<? super T, ? extends T> function) { return new Dynamic<>(ops, function.apply(value)); }

    public <A> DataResult<Pair<A, T>> decode(Decoder<? extends A> decoder) { return decoder.decode(ops, value).map(p -> Pair.of(p.getFirst(), p.getSecond())); }
    public <A> DataResult<A> read(Decoder<? extends A> decoder) { return decoder.parse(ops, value).map(a -> (A) a); }

    public DataResult<Number> asNumber() { return ops.getNumberValue(value); }
    public DataResult<String> asString() { return ops.getStringValue(value); }
    public DataResult<Boolean> asBoolean() { return ops.getBooleanValue(value); }
    public Number asNumber(Number defaultValue) { return asNumber().result().orElse(defaultValue); }
    public long asLong(long defaultValue) { return asNumber(defaultValue).longValue(); }
    public boolean asBoolean(boolean defaultValue) { return asBoolean().result().orElse(defaultValue); }
    public String asString(String defaultValue) { return asString().result().orElse(defaultValue); }

    public DataResult<Stream<Dynamic<T>>> asStreamOpt() { return ops.getStream(value).map(s -> s.map(e -> new Dynamic<>(ops, e))); }
    public Stream<Dynamic<T>> asStream() { return asStreamOpt().result().orElseGet(Stream::empty); }
    public <U> List<U> asList(Function<Dynamic<T>, U> deserializer) { return asStream().map(deserializer).collect(Collectors.toList()); }
    public DataResult<Map<Dynamic<T>, Dynamic<T>>> getMapValues() {
        return ops.getMapValues(value).map(s -> s.collect(Collectors.toMap(p -> new Dynamic<>(ops, p.getFirst()), p -> new Dynamic<>(ops, p.getSecond()), (a, b) -> b, java.util.LinkedHashMap::new)));
    }

    public DataResult<Dynamic<T>> get(String key) { return ops.get(value, key).map(v -> new Dynamic<>(ops, v)); }
    public Dynamic<T> set(String key, Dynamic<?> v) { return new Dynamic<>(ops, ops.set(value, key, v.convert(ops).getValue())); }
    public Dynamic<T> remove(String key) { return new Dynamic<>(ops, ops.remove(value, key)); }

    public Dynamic<T> emptyMap() { return new Dynamic<>(ops, ops.emptyMap()); }
    public Dynamic<T> emptyList() { return new Dynamic<>(ops, ops.emptyList()); }
    public Dynamic<T> createString(String s) { return new Dynamic<>(ops, ops.createString(s)); }
    public Dynamic<T> createInt(int i) { return new Dynamic<>(ops, ops.createInt(i)); }
    public Dynamic<T> createLong(long i) { return new Dynamic<>(ops, ops.createLong(i)); }
    public Dynamic<T> createDouble(double i) { return new Dynamic<>(ops, ops.createDouble(i)); }
    public Dynamic<T> createFloat(float i) { return new Dynamic<>(ops, ops.createFloat(i)); }
    public Dynamic<T> createBoolean(boolean b) { return new Dynamic<>(ops, ops.createBoolean(b)); }

    @Override public boolean equals(Object o) { return o instanceof Dynamic<?> d && Objects.equals(ops, d.ops) && Objects.equals(value, d.value); }
    @Override public int hashCode() { return Objects.hash(ops, value); }
    @Override public String toString() { return String.format("%s %s", ops, value); }
}
