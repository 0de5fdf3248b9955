// Stand-in for DataFixerUpper's DynamicOps: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    default T emptyMap() { return createMap(Map.of()); }
    default T emptyList() { return createList(Stream.empty()); }

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);
    T createNumeric(Number i);
    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }

    DataResult<String> getStringValue(T input);
    T createString(String value);

    DataResult<T> mergeToList(T list, T value);
    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> result = DataResult.success(list);
        for (T v : values) result = result.flatMap(r -> mergeToList(r, v));
        return result;
    }

    DataResult<T> mergeToMap(T map, T key, T value);
    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        DataResult<T> result = DataResult.success(map);
        for (Map.Entry<T, T> e : values.entrySet()) result = result.flatMap(r -> mergeToMap(r, e.getKey(), e.getValue()));
        return result;
    }
    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        DataResult<T> result = DataResult.success(map);
        for (Pair<T, T> e : (Iterable<Pair<T, T>>) values.entries()::iterator) result = result.flatMap(r -> mergeToMap(r, e.getFirst(), e.getSecond()));
        return result;
    }
    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (!Objects.equals(prefix, empty())) return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
        return DataResult.success(value);
    }

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
    T createMap(Stream<Pair<T, T>> map);
    default T createMap(Map<T, T> map) { return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))); }
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).flatMap(s -> {
            try {
                Map<T, T> m = new LinkedHashMap<>();
                // In this stub a duplicate key does not fail, because the later pair simply
                // overwrites the earlier one in the LinkedHashMap. The library collects the pairs
                // with Pair.toMap, which throws IllegalStateException on a duplicate key, so the
                // library's getMap returns the "Error while building map" error in that case.
                s.forEach(p -> m.put(p.getFirst(), p.getSecond()));
                return DataResult.success(MapLike.forMap(m, this));
            } catch (IllegalStateException e) {
                return DataResult.error(() -> "Error while building map: " + e.getMessage());
            }
        });
    }

    DataResult<Stream<T>> getStream(T input);
    T createList(Stream<T> input);

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return getStream(input).flatMap(s -> {
            List<T> list = s.collect(Collectors.toList());
            ByteBuffer buffer = ByteBuffer.wrap(new byte[list.size()]);
            for (int i = 0; i < list.size(); i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not bytes: " + input);
                buffer.put(i, n.getOrThrow().byteValue());
            }
            return DataResult.success(buffer);
        });
    }
    default T createByteList(ByteBuffer input) {
        ByteBuffer b = input.duplicate().clear();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < input.capacity(); i++) out.add(createByte(b.get(i)));
        return createList(out.stream());
    }
    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> list = s.collect(Collectors.toList());
            int[] out = new int[list.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not ints: " + input);
                out[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }
    default T createIntList(IntStream input) { return createList(input.mapToObj(this::createInt)); }
    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> list = s.collect(Collectors.toList());
            long[] out = new long[list.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Some elements are not longs: " + input);
                out[i] = n.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(out));
        });
    }
    default T createLongList(LongStream input) { return createList(input.mapToObj(this::createLong)); }

    T remove(T input, String key);

    default boolean compressMaps() { return false; }

    default DataResult<T> get(T input, String key) { return getGeneric(input, createString(key)); }
    default DataResult<T> getGeneric(T input, T key) {
        return getMap(input).flatMap(m -> {
            T v = m.get(key);
            return v != null ? DataResult.success(v) : DataResult.error(() -> "No element " + key + " in the map " + input);
        });
    }
    default T set(T input, String key, T value) { return mergeToMap(input, createString(key), value).result().orElse(input); }

    default ListBuilder<T> listBuilder() { return new ListBuilder.Builder<>(this); }
    default RecordBuilder<T> mapBuilder() { return new RecordBuilder.MapBuilder<>(this); }

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)));
    }
    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(getMapValues(input).result().orElse(Stream.empty())
                .map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
    }
}
