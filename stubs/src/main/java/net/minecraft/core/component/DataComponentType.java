// Stand-in for Minecraft 1.21.1's DataComponentType: only what this project calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface DataComponentType<T> {
    Codec<DataComponentType<?>> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec());
    Codec<DataComponentType<?>> PERSISTENT_CODEC = CODEC.validate(t -> t.isTransient()
            ? DataResult.error(() -> "Encountered transient component " + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t)) : DataResult.success(t));
    /**
     * Writes the type's resource location, where the game's codec writes the numeric registry id,
     * so the bytes differ from the game's.
     */
    StreamCodec<RegistryFriendlyByteBuf, DataComponentType<?>> STREAM_CODEC = new StreamCodec<>() {
        @Override public DataComponentType<?> decode(RegistryFriendlyByteBuf buf) {
            return BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.STREAM_CODEC.decode(buf));
        }
        @Override public void encode(RegistryFriendlyByteBuf buf, DataComponentType<?> t) {
            ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t));
        }
    };

    Codec<T> codec();
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default Codec<T> codecOrThrow() {
        Codec<T> c = codec();
        if (c == null) throw new IllegalStateException(this + " is not a persistent component");
        return c;
    }
    default boolean isTransient() { return codec() == null; }
    /** Whether values of this type can be written to the network (transient, unsynchronised types are skipped). */
    default boolean hasStreamCodec() { return !(this instanceof Simple<T> s) || s.streamCodec != null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }
        public Builder<T> cacheEncoding() { return this; }
        /**
         * Builds a type even when neither codec is set, leaving it transient and unsendable. The
         * game's builder throws when there is no codec to derive a stream codec from.
         */
        public DataComponentType<T> build() {
            Codec<T> c = codec;
            StreamCodec<? super RegistryFriendlyByteBuf, T> s = streamCodec;
            if (s == null && c != null) s = ByteBufCodecs.fromCodecWithRegistries(c);
            return new Simple<>(c, s);
        }
    }

    final class Simple<T> implements DataComponentType<T> {
        private final Codec<T> codec;
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        Simple(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.codec = codec; this.streamCodec = streamCodec; }
        @Override public Codec<T> codec() { return codec; }
        @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
            if (streamCodec == null) throw new IllegalStateException(this + " is not network synchronized");
            return streamCodec;
        }
        @Override public String toString() {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "DataComponentType[unregistered]";
        }
    }
}
