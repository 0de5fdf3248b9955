// Stand-in for Minecraft 1.21.1's DataComponentPatch: added and removed components on top of a prototype.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final String REMOVED_PREFIX = "!";

    /** Map form: "ns:id" -> value for set components, "!ns:id" -> {} for removed ones. */
    public static final Codec<DataComponentPatch> CODEC = Codec.<PatchKey, Object>dispatchedMap(PatchKey.CODEC, PatchKey::valueCodec).xmap(m -> {
        if (m.isEmpty()) return EMPTY;
        Map<DataComponentType<?>, Optional<?>> out = new LinkedHashMap<>();
        m.forEach((k, v) -> out.put(k.type(), k.removed() ? Optional.empty() : Optional.of(v)));
        return new DataComponentPatch(out);
    }, patch -> {
        Map<PatchKey, Object> out = new LinkedHashMap<>();
        patch.map.forEach((t, v) -> {
            if (t.isTransient()) return;
            if (v.isPresent()) out.put(new PatchKey(t, false), v.get());
            else out.put(new PatchKey(t, true), Unit.INSTANCE);
        });
        return out;
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = new StreamCodec<>() {
        @Override public DataComponentPatch decode(RegistryFriendlyByteBuf buf) {
            int added = buf.readVarInt(), removed = buf.readVarInt();
            if (added == 0 && removed == 0) return EMPTY;
            Map<DataComponentType<?>, Optional<?>> out = new LinkedHashMap<>();
            for (int i = 0; i < added; i++) {
                DataComponentType<?> t = DataComponentType.STREAM_CODEC.decode(buf);
                out.put(t, Optional.of(t.streamCodec().decode(buf)));
            }
            for (int i = 0; i < removed; i++) out.put(DataComponentType.STREAM_CODEC.decode(buf), Optional.empty());
            return new DataComponentPatch(out);
        }
        @Override public void encode(RegistryFriendlyByteBuf buf, DataComponentPatch full) {
            // Drops entries whose type has no stream codec before counting, so those components
            // vanish from the sent patch. The game's codec writes every entry, since each of its
            // component types has a stream codec.
            DataComponentPatch patch = full.forget(t -> !t.hasStreamCodec());
            int added = 0, removed = 0;
            for (Optional<?> v : patch.map.values()) { if (v.isPresent()) added++; else removed++; }
            buf.writeVarInt(added);
            buf.writeVarInt(removed);
            patch.map.forEach((t, v) -> { if (v.isPresent()) { DataComponentType.STREAM_CODEC.encode(buf, t); encodeValue(buf, t, v.get()); } });
            patch.map.forEach((t, v) -> { if (v.isEmpty()) DataComponentType.STREAM_CODEC.encode(buf, t); });
        }
        @SuppressWarnings("unchecked")
        private <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> t, Object v) {
            ((StreamCodec<? super RegistryFriendlyByteBuf, T>) t.streamCodec()).encode(buf, (T) v);
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = Collections.unmodifiableMap(map); }

    public static Builder builder() { return new Builder(); }

    /** null when the patch says nothing of the type; Optional.empty() when it removes it. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) { return (Optional<? extends T>) map.get(type); }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return map.entrySet(); }
    public int size() { return map.size(); }
    public boolean isEmpty() { return map.isEmpty(); }
    public DataComponentPatch forget(Predicate<DataComponentType<?>> drop) {
        Map<DataComponentType<?>, Optional<?>> m = new LinkedHashMap<>(map);
        m.keySet().removeIf(drop);
        return m.isEmpty() ? EMPTY : new DataComponentPatch(m);
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof DataComponentPatch p && map.equals(p.map)); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return "{" + map + "}"; }

    public record SplitResult(DataComponentMap added, Set<DataComponentType<?>> removed) {}

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        Builder() {}
        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, Optional.of(value)); return this; }
        public <T> Builder remove(DataComponentType<T> type) { map.put(type, Optional.empty()); return this; }
        public <T> Builder set(TypedDataComponent<T> c) { return set(c.type(), c.value()); }
        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map)); }
    }

    private record PatchKey(DataComponentType<?> type, boolean removed) {
        static final Codec<PatchKey> CODEC = Codec.STRING.flatXmap(s -> {
            boolean rem = s.startsWith(REMOVED_PREFIX);
            ResourceLocation id = ResourceLocation.tryParse(rem ? s.substring(1) : s);
            DataComponentType<?> t = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
            if (t == null) return DataResult.error(() -> "No component with type: '" + s + "'");
            if (t.isTransient()) return DataResult.error(() -> "'" + s + "' is not a persistent component");
            return DataResult.success(new PatchKey(t, rem));
        }, k -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(k.type);
            return id == null ? DataResult.error(() -> "Unregistered component: " + k.type) : DataResult.success(k.removed ? REMOVED_PREFIX + id : id.toString());
        });
        @SuppressWarnings("unchecked")
        Codec<Object> valueCodec() { return removed ? REMOVED_MARKER : (Codec<Object>) type.codecOrThrow(); }
        /** A removed component is written as an empty map and read from anything. */
        static final Codec<Object> REMOVED_MARKER = new Codec<>() {
            // The game reads a removed entry through a map codec, which rejects input that is not
            // a map. This one succeeds on any input and reports nothing left over.
            @Override public <T> DataResult<Pair<Object, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(Pair.of(Unit.INSTANCE, ops.empty()));
            }
            @Override public <T> DataResult<T> encode(Object input, DynamicOps<T> ops, T prefix) {
                return ops.mergeToPrimitive(prefix, ops.emptyMap());
            }
        };
    }
}
