// Stand-in for BLib's DataSyncKey: only what this project calls.
package com.blib.api.common.data_sync.v1.model;

import com.just.codec.stream.StreamCodec;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The id, default value and (if synced to clients) stream codec of one kind of attached data. */
public final class DataSyncKey<T> {
    private final ResourceLocation id;
    private final T defaultValue;
    private final @Nullable StreamCodec<T> streamCodec;

    private DataSyncKey(ResourceLocation id, T defaultValue, @Nullable StreamCodec<T> streamCodec) {
        this.id = Objects.requireNonNull(id, "id");
        this.defaultValue = defaultValue;
        this.streamCodec = streamCodec;
    }

    public ResourceLocation id() { return id; }

    public T defaultValue() { return defaultValue; }

    public @Nullable StreamCodec<T> streamCodec() { return streamCodec; }

    @Override
    public boolean equals(Object o) { return o instanceof DataSyncKey<?> other && other.id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "DataSyncKey[" + id + "]"; }

    public static final class Builder<T> {
        private final ResourceLocation id;
        private StreamCodec<T> streamCodec;

        public Builder(ResourceLocation id) { this.id = id; }

        public Builder<T> networkSynchronized(StreamCodec<T> codec) {
            this.streamCodec = codec;
            return this;
        }

        public DataSyncKey<T> build(T defaultValue) {
            return new DataSyncKey<>(id, defaultValue, streamCodec);
        }
    }
}
