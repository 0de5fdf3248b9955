// Stand-in for DataFixerUpper's Dynamic: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Objects;
import java.util.function.Function;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value == null ? ops.empty() : value; }

    public DynamicOps<T> getOps() { return ops; }
    public T getValue() { return value; }

    public static <S, T> T convert(DynamicOps<S> inOps, DynamicOps<T> outOps, S input) {
        if (Objects.equals(inOps, outOps)) { @SuppressWarnings("unchecked") T t = (T) input; return t; }
        return inOps.convertTo(outOps, input);
    }

    public <R> Dynamic<R> convert(DynamicOps<R> outOps) { return new Dynamic<>(outOps, convert(ops, outOps, value)); }

    public Dynamic<T> map(Function<? super T, ? extends T> function) { return new Dynamic<>(ops, function.apply(value)); }

    public <A> DataResult<Pair<A, T>> decode(Decoder<? extends A> decoder) { return decoder.decode(ops, value).map(p -> Pair.of(p.getFirst(), p.getSecond())); }
    public <A> DataResult<A> read(Decoder<? extends A> decoder) { return decoder.parse(ops, value).map(a -> (A) a); }

    /**
     * Here get returns the lookup as a DataResult of Dynamic, while the library's Dynamic.get
     * returns an OptionalDynamic that wraps that lookup.
     */
    public DataResult<Dynamic<T>> get(String key) { return ops.get(value, key).map(v -> new Dynamic<>(ops, v)); }
    public Dynamic<T> set(String key, Dynamic<?> v) { return new Dynamic<>(ops, ops.set(value, key, v.convert(ops).getValue())); }
    public Dynamic<T> remove(String key) { return new Dynamic<>(ops, ops.remove(value, key)); }

    @Override public boolean equals(Object o) { return o instanceof Dynamic<?> d && Objects.equals(ops, d.ops) && Objects.equals(value, d.value); }
    @Override public int hashCode() { return Objects.hash(ops, value); }
    @Override public String toString() { return String.format("%s %s", ops, value); }
}
