// Stand-in for Minecraft 1.21.1's SynchedEntityData: only what this project calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** The values an entity keeps in sync with clients: one slot per accessor id, with dirty tracking. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    public static final int MAX_ID_VALUE = 254;

    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;
    private boolean isDirty;

    SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] itemsById) {
        this.entity = entity;
        this.itemsById = itemsById;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_POOL.containsKey(clazz)) {
            id = ID_POOL.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_POOL.containsKey(c)) { last = ID_POOL.get(c); break; }
            }
            id = last + 1;
        }
        if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        ID_POOL.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        // An id past the array or never defined throws IllegalArgumentException here; the game's
        // getItem only indexes the array, so it fails with an index or null error instead.
        if (accessor.id() >= itemsById.length || itemsById[accessor.id()] == null)
            throw new IllegalArgumentException("Data value id " + accessor.id() + " was not defined for " + entity.getClass().getName());
        return (DataItem<T>) itemsById[accessor.id()];
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return getItem(accessor).getValue(); }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !Objects.equals(value, item.getValue())) {
            item.setValue(value);
            entity.onSyncedDataUpdated(accessor);
            item.setDirty(true);
            isDirty = true;
        }
    }

    public boolean isDirty() { return isDirty; }

    @Nullable public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById) {
            if (item != null && item.isDirty()) { item.setDirty(false); out.add(item.value()); }
        }
        isDirty = false;
        return out;
    }

    @Nullable public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = null;
        for (DataItem<?> item : itemsById) {
            if (item != null && !item.isSetToDefault()) { if (out == null) out = new ArrayList<>(); out.add(item.value()); }
        }
        return out;
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private final T initialValue;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        public void setValue(T value) { this.value = value; }
        public T getValue() { return value; }
        public boolean isDirty() { return dirty; }
        public void setDirty(boolean dirty) { this.dirty = dirty; }
        public boolean isSetToDefault() { return Objects.equals(initialValue, value); }
        public DataValue<T> value() { return DataValue.create(accessor, value); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            EntityDataSerializer<T> s = accessor.serializer();
            return new DataValue<>(accessor.id(), s, s.copy(value));
        }

        public void write(RegistryFriendlyByteBuf buf) {
            int serializerId = EntityDataSerializers.getSerializedId(serializer);
            // A serializer without an id throws IllegalStateException here, where the game throws
            // netty's EncoderException; read below likewise throws IllegalStateException where the
            // game throws DecoderException.
            if (serializerId < 0) throw new IllegalStateException("Unknown serializer type " + serializer);
            buf.writeByte(id);
            buf.writeVarInt(serializerId);
            @SuppressWarnings("unchecked")
            StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) serializer.codec();
            codec.encode(buf, value);
        }

        public static DataValue<?> read(RegistryFriendlyByteBuf buf, int id) {
            int serializerId = buf.readVarInt();
            EntityDataSerializer<?> s = EntityDataSerializers.getSerializer(serializerId);
            if (s == null) throw new IllegalStateException("Unknown serializer type " + serializerId);
            return read(buf, id, s);
        }

        private static <T> DataValue<T> read(RegistryFriendlyByteBuf buf, int id, EntityDataSerializer<T> s) {
            return new DataValue<>(id, s, s.codec().decode(buf));
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private DataItem<?>[] items;

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
            int max = -1;
            synchronized (SynchedEntityData.class) {
                for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
                    if (ID_POOL.containsKey(c)) { max = ID_POOL.get(c); break; }
                }
            }
            this.items = new DataItem<?>[max + 1];
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            // An id past the array grows it here and leaves any skipped ids null; the game's
            // builder rejects such an id as too big.
            if (id >= items.length) items = Arrays.copyOf(items, id + 1);
            if (items[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            if (EntityDataSerializers.getSerializedId(accessor.serializer()) < 0)
                throw new IllegalArgumentException("Unregistered serializer " + accessor.serializer() + " for " + id + "!");
            items[id] = new DataItem<>(accessor, value);
            return this;
        }

        /**
         * Undefined ids are not checked here, while the game's build throws IllegalStateException
         * for any id below the array's length that was never defined.
         */
        public SynchedEntityData build() { return new SynchedEntityData(entity, items); }
    }
}
