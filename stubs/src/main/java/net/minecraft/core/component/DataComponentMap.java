// Stand-in for Minecraft 1.21.1's DataComponentMap: only what this project calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface DataComponentMap extends Iterable<TypedDataComponent<?>> {
    DataComponentMap EMPTY = new Simple(Map.of());
    Codec<DataComponentMap> CODEC = Codec.<DataComponentType<?>, Object>dispatchedMap(DataComponentType.PERSISTENT_CODEC, DataComponentType::codecOrThrow)
            .flatXmap(m -> DataResult.success(new Simple(new LinkedHashMap<>(m))), map -> {
                Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
                for (TypedDataComponent<?> c : map) if (!c.type().isTransient()) out.put(c.type(), c.value());
                return DataResult.success(out);
            });

    <T> T get(DataComponentType<? extends T> type);
    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) { return get(type) != null; }
    default int size() { return keySet().size(); }
    default boolean isEmpty() { return size() == 0; }
    @Override default Iterator<TypedDataComponent<?>> iterator() {
        return keySet().stream().<TypedDataComponent<?>>map(t -> TypedDataComponent.createUnchecked(t, get(t))).toList().iterator();
    }
    default Stream<TypedDataComponent<?>> stream() { return StreamSupport.stream(spliterator(), false); }
    /**
     * Copies the kept entries now, where the game's filter returns a live view over this map.
     */
    default DataComponentMap filter(Predicate<DataComponentType<?>> keep) {
        Map<DataComponentType<?>, Object> m = new LinkedHashMap<>();
        for (TypedDataComponent<?> c : this) if (keep.test(c.type())) m.put(c.type(), c.value());
        return new Simple(m);
    }

    static Builder builder() { return new Builder(); }
    /**
     * Copies both maps into one snapshot, with overrides winning. The game instead returns a live
     * view that reads overrides first and falls back to the prototype, so later changes to either
     * map show through there but not here.
     */
    static DataComponentMap composite(DataComponentMap prototype, DataComponentMap overrides) {
        Map<DataComponentType<?>, Object> m = new LinkedHashMap<>();
        for (TypedDataComponent<?> c : prototype) m.put(c.type(), c.value());
        for (TypedDataComponent<?> c : overrides) m.put(c.type(), c.value());
        return new Simple(m);
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
        Builder() {}
        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value != null) map.put(type, value); else map.remove(type);
            return this;
        }
        public Builder addAll(DataComponentMap other) {
            for (TypedDataComponent<?> c : other) map.put(c.type(), c.value());
            return this;
        }
        public DataComponentMap build() { return map.isEmpty() ? EMPTY : new Simple(new LinkedHashMap<>(map)); }
    }

    final class Simple implements DataComponentMap {
        private final Map<DataComponentType<?>, Object> map;
        Simple(Map<DataComponentType<?>, Object> map) { this.map = Collections.unmodifiableMap(map); }
        @Override @SuppressWarnings("unchecked") public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }
        @Override public Set<DataComponentType<?>> keySet() { return map.keySet(); }
        @Override public boolean equals(Object o) { return this == o || (o instanceof Simple s && map.equals(s.map)); }
        @Override public int hashCode() { return map.hashCode(); }
        @Override public String toString() { return map.toString(); }
    }
}
