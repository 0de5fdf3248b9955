// Stand-in for DataFixerUpper's RecordCodecBuilder: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Lifecycle;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapDecoder;
import com.mojang.serialization.MapEncoder;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/** One field (or a combination of fields) of a record codec: how to read it from a map and how to write it from the whole object. */
public abstract class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {

    public static final class Mu<O> implements K1 {}

    final Function<O, F> getter;

    private RecordCodecBuilder(Function<O, F> getter) { this.getter = getter; }

    public abstract <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);
    public abstract <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix);
    public abstract <T> Stream<T> keys(DynamicOps<T> ops);

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O> Instance<O> instance() { return new Instance<>(); }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, String name, Codec<F> fieldCodec) { return of(getter, fieldCodec.fieldOf(name)); }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter) {
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) { return codec.decode(ops, input); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return codec.encode(getter.apply(input), ops, prefix); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return codec.keys(ops); }
        };
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F instance) { return point(instance, Lifecycle.stable()); }

    public static <O, F> RecordCodecBuilder<O, F> point(F instance, Lifecycle lifecycle) {
        return new RecordCodecBuilder<>(o -> instance) {
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) { return DataResult.success(instance, lifecycle); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return prefix; }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return Stream.empty(); }
        };
    }

    public static <O, E> RecordCodecBuilder<O, E> dependent(Function<O, E> getter, MapEncoder<E> encoder, Function<? super E, ? extends MapDecoder<E>> decoderGetter) {
        return new RecordCodecBuilder<>(getter) {
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.error(() -> "dependent fields are not decoded on their own");
            }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return encoder.encode(getter.apply(input), ops, prefix); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return encoder.keys(ops); }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return build(builder.apply(instance())).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return build(builder.apply(instance())); }

    public static <O> MapCodec<O> build(App<Mu<O>, O> builderBox) {
        RecordCodecBuilder<O, O> builder = unbox(builderBox);
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return builder.decode(ops, input); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return builder.encode(input, ops, prefix); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return builder.keys(ops); }
            @Override public String toString() { return "RecordCodec[" + builder + "]"; }
        };
    }

    public <E> RecordCodecBuilder<O, E> map(Function<? super F, ? extends E> function) {
        RecordCodecBuilder<O, F> self = this;
        return new RecordCodecBuilder<>(o -> function.apply(self.getter.apply(o))) {
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) { return self.decode(ops, input).map(function); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return self.encode(input, ops, prefix); }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return self.keys(ops); }
        };
    }

    /** Joins parts: decoding reads every part and keeps every error; encoding writes every part from the object. */
    static <O, R> RecordCodecBuilder<O, R> combine(List<? extends App<Mu<O>, ?>> boxes, Function<Object[], R> function) {
        List<RecordCodecBuilder<O, ?>> parts = new ArrayList<>();
        for (App<Mu<O>, ?> b : boxes) parts.add((RecordCodecBuilder<O, ?>) b);
        return new RecordCodecBuilder<>(o -> {
            Object[] values = new Object[parts.size()];
            for (int i = 0; i < values.length; i++) values[i] = parts.get(i).getter.apply(o);
            return function.apply(values);
        }) {
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[parts.size()];
                boolean complete = true;
                StringBuilder errors = new StringBuilder();
                Lifecycle lifecycle = Lifecycle.stable();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = parts.get(i).decode(ops, input);
                    lifecycle = lifecycle.add(r.lifecycle());
                    if (r instanceof DataResult.Error<?> e) {
                        if (errors.length() > 0) errors.append("; ");
                        errors.append(e.message());
                    }
                    Optional<?> v = r.resultOrPartial();
                    if (v.isPresent()) values[i] = v.get(); else complete = false;
                }
                if (errors.length() == 0) return DataResult.success(function.apply(values), lifecycle);
                String msg = errors.toString();
                if (!complete) return DataResult.error(() -> msg, lifecycle);
                R partial;
                // Here an exception thrown by the constructor function while building the partial
                // becomes an error with no partial, unlike DataFixerUpper, which does not catch
                // it.
                try { partial = function.apply(values); } catch (RuntimeException ex) { return DataResult.error(() -> msg, lifecycle); }
                return DataResult.error(() -> msg, partial, lifecycle);
            }
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                RecordBuilder<T> b = prefix;
                for (RecordCodecBuilder<O, ?> p : parts) b = p.encode(input, ops, b);
                return b;
            }
            public <T> Stream<T> keys(DynamicOps<T> ops) { return parts.stream().flatMap(p -> p.keys(ops)); }
        };
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, RecordCodecBuilder.Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {}

        @Override public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) { return RecordCodecBuilder.point(a); }
        @Override public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> func, App<RecordCodecBuilder.Mu<O>, A> ts) {
            return unbox(ts).map(func);
        }
        @Override public <R> App<RecordCodecBuilder.Mu<O>, R> combine(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> parts, Function<Object[], R> function) {
            return RecordCodecBuilder.combine(parts, function);
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) { return new Products.P1<>(t1); }
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) { return new Products.P2<>(t1, t2); }
        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) { return new Products.P3<>(t1, t2, t3); }
        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) { return new Products.P4<>(t1, t2, t3, t4); }
        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) { return new Products.P5<>(t1, t2, t3, t4, t5); }
        public <T1, T2, T3, T4, T5, T6> Products.P6<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6) { return new Products.P6<>(t1, t2, t3, t4, t5, t6); }
        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7) { return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7); }
        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8) { return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> Products.P9<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9) { return new Products.P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10) { return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11) { return new Products.P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> Products.P12<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11, App<RecordCodecBuilder.Mu<O>, T12> t12) { return new Products.P12<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> Products.P13<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11, App<RecordCodecBuilder.Mu<O>, T12> t12, App<RecordCodecBuilder.Mu<O>, T13> t13) { return new Products.P13<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> Products.P14<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11, App<RecordCodecBuilder.Mu<O>, T12> t12, App<RecordCodecBuilder.Mu<O>, T13> t13, App<RecordCodecBuilder.Mu<O>, T14> t14) { return new Products.P14<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> Products.P15<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11, App<RecordCodecBuilder.Mu<O>, T12> t12, App<RecordCodecBuilder.Mu<O>, T13> t13, App<RecordCodecBuilder.Mu<O>, T14> t14, App<RecordCodecBuilder.Mu<O>, T15> t15) { return new Products.P15<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> Products.P16<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11, App<RecordCodecBuilder.Mu<O>, T12> t12, App<RecordCodecBuilder.Mu<O>, T13> t13, App<RecordCodecBuilder.Mu<O>, T14> t14, App<RecordCodecBuilder.Mu<O>, T15> t15, App<RecordCodecBuilder.Mu<O>, T16> t16) { return new Products.P16<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16); }
    }
}
