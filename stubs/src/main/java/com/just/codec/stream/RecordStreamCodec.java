// Stand-in for Just's RecordStreamCodec: only what this project calls.
package com.just.codec.stream;

import com.just.codec.stream.schema.StreamCodecSchema;

import java.util.function.Function;

/**
 * Stream codecs of records: each field has a codec and a getter, written in the given order;
 * decoding reads the fields in the same order and builds the value with the constructor.
 */
public final class RecordStreamCodec<R> implements StreamCodec<R> {

    private final StreamCodec<Object>[] codecs;
    private final Function<R, Object>[] getters;
    private final Function<Object[], R> constructor;

    @SuppressWarnings("unchecked")
    private RecordStreamCodec(Object[] pairs, Function<Object[], R> constructor) {
        int n = pairs.length / 2;
        this.codecs = new StreamCodec[n];
        this.getters = new Function[n];
        for (int i = 0; i < n; i++) {
            codecs[i] = (StreamCodec<Object>) pairs[2 * i];
            getters[i] = (Function<R, Object>) pairs[2 * i + 1];
        }
        this.constructor = constructor;
    }

    @Override
    public <S> R decode(StreamCodecSchema<S> schema, S input) {
        Object[] values = new Object[codecs.length];
        for (int i = 0; i < codecs.length; i++) values[i] = codecs[i].decode(schema, input);
        return constructor.apply(values);
    }

    @Override
    public <S> void encode(StreamCodecSchema<S> schema, S output, R value) {
        for (int i = 0; i < codecs.length; i++) codecs[i].encode(schema, output, getters[i].apply(value));
    }

    @FunctionalInterface public interface F1<T1, R> { R apply(T1 t1); }
    @FunctionalInterface public interface F2<T1, T2, R> { R apply(T1 t1, T2 t2); }
    @FunctionalInterface public interface F3<T1, T2, T3, R> { R apply(T1 t1, T2 t2, T3 t3); }
    @FunctionalInterface public interface F4<T1, T2, T3, T4, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4); }
    @FunctionalInterface public interface F5<T1, T2, T3, T4, T5, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5); }
    @FunctionalInterface public interface F6<T1, T2, T3, T4, T5, T6, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6); }
    @FunctionalInterface public interface F7<T1, T2, T3, T4, T5, T6, T7, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7); }
    @FunctionalInterface public interface F8<T1, T2, T3, T4, T5, T6, T7, T8, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8); }
    @FunctionalInterface public interface F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9); }
    @FunctionalInterface public interface F10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10); }
    @FunctionalInterface public interface F11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11); }
    @FunctionalInterface public interface F12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12); }
    @FunctionalInterface public interface F13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13); }
    @FunctionalInterface public interface F14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13, T14 t14); }
    @FunctionalInterface public interface F15<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13, T14 t14, T15 t15); }
    @FunctionalInterface public interface F16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13, T14 t14, T15 t15, T16 t16); }

    @SuppressWarnings("unchecked")
    public static <R, T1> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1,
            F1<T1, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1}, v -> constructor.apply((T1) v[0]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2,
            F2<T1, T2, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2}, v -> constructor.apply((T1) v[0], (T2) v[1]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3,
            F3<T1, T2, T3, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4,
            F4<T1, T2, T3, T4, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5,
            F5<T1, T2, T3, T4, T5, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6,
            F6<T1, T2, T3, T4, T5, T6, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7,
            F7<T1, T2, T3, T4, T5, T6, T7, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8,
            F8<T1, T2, T3, T4, T5, T6, T7, T8, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9,
            F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10,
            F10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10, StreamCodec<T11> c11, Function<R, T11> g11,
            F11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10, StreamCodec<T11> c11, Function<R, T11> g11, StreamCodec<T12> c12, Function<R, T12> g12,
            F12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11, c12, g12}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10, StreamCodec<T11> c11, Function<R, T11> g11, StreamCodec<T12> c12, Function<R, T12> g12, StreamCodec<T13> c13, Function<R, T13> g13,
            F13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11, c12, g12, c13, g13}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10, StreamCodec<T11> c11, Function<R, T11> g11, StreamCodec<T12> c12, Function<R, T12> g12, StreamCodec<T13> c13, Function<R, T13> g13, StreamCodec<T14> c14, Function<R, T14> g14,
            F14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11, c12, g12, c13, g13, c14, g14}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12], (T14) v[13]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10, StreamCodec<T11> c11, Function<R, T11> g11, StreamCodec<T12> c12, Function<R, T12> g12, StreamCodec<T13> c13, Function<R, T13> g13, StreamCodec<T14> c14, Function<R, T14> g14, StreamCodec<T15> c15, Function<R, T15> g15,
            F15<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11, c12, g12, c13, g13, c14, g14, c15, g15}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12], (T14) v[13], (T15) v[14]));
    }

    @SuppressWarnings("unchecked")
    public static <R, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> StreamCodec<R> of(StreamCodec<T1> c1, Function<R, T1> g1, StreamCodec<T2> c2, Function<R, T2> g2, StreamCodec<T3> c3, Function<R, T3> g3, StreamCodec<T4> c4, Function<R, T4> g4, StreamCodec<T5> c5, Function<R, T5> g5, StreamCodec<T6> c6, Function<R, T6> g6, StreamCodec<T7> c7, Function<R, T7> g7, StreamCodec<T8> c8, Function<R, T8> g8, StreamCodec<T9> c9, Function<R, T9> g9, StreamCodec<T10> c10, Function<R, T10> g10, StreamCodec<T11> c11, Function<R, T11> g11, StreamCodec<T12> c12, Function<R, T12> g12, StreamCodec<T13> c13, Function<R, T13> g13, StreamCodec<T14> c14, Function<R, T14> g14, StreamCodec<T15> c15, Function<R, T15> g15, StreamCodec<T16> c16, Function<R, T16> g16,
            F16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, R> constructor) {
        return new RecordStreamCodec<>(new Object[]{c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7, c8, g8, c9, g9, c10, g10, c11, g11, c12, g12, c13, g13, c14, g14, c15, g15, c16, g16}, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12], (T14) v[13], (T15) v[14], (T16) v[15]));
    }
}
