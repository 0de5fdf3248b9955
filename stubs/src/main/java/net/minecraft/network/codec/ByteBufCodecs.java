// Stand-in for Minecraft 1.21.1's ByteBufCodecs: only what this project calls.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    int MAX_INITIAL_COLLECTION_SIZE = 65536;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarLong::write, VarLong::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(FriendlyByteBuf::writeByteArray, FriendlyByteBuf::readByteArray);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);
    StreamCodec<ByteBuf, Tag> TAG = tagCodec(() -> NbtAccounter.create(2097152L));
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = compoundTagCodec(() -> NbtAccounter.create(2097152L));

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, v) -> Utf8String.write(buf, v, maxLength), buf -> Utf8String.read(buf, maxLength));
    }

    static StreamCodec<ByteBuf, Tag> tagCodec(Supplier<NbtAccounter> accounter) {
        return new StreamCodec<>() {
            public Tag decode(ByteBuf buf) {
                Tag tag = FriendlyByteBuf.readNbt(buf, accounter.get());
                // Failures throw IllegalStateException here; Minecraft's tagCodec throws Netty's
                // DecoderException on read and EncoderException on write, so handlers that catch
                // those types miss these.
                if (tag == null) throw new IllegalStateException("Expected non-null compound tag");
                return tag;
            }
            public void encode(ByteBuf buf, Tag value) {
                if (value == EndTag.INSTANCE) throw new IllegalStateException("Expected non-null compound tag");
                FriendlyByteBuf.writeNbt(buf, value);
            }
        };
    }

    static StreamCodec<ByteBuf, CompoundTag> compoundTagCodec(Supplier<NbtAccounter> accounter) {
        return tagCodec(accounter).map(tag -> {
            if (tag instanceof CompoundTag c) return c;
            // Also IllegalStateException here, where Minecraft throws DecoderException.
            throw new IllegalStateException("Not a compound tag: " + tag);
        }, c -> c);
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistriesTrusted(Codec<T> codec) { return fromCodecWithRegistries(codec, NbtAccounter::unlimitedHeap); }
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) { return fromCodecWithRegistries(codec, () -> NbtAccounter.create(2097152L)); }
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec, Supplier<NbtAccounter> accounter) {
        StreamCodec<ByteBuf, Tag> tags = tagCodec(accounter);
        return new StreamCodec<>() {
            public T decode(RegistryFriendlyByteBuf buf) {
                Tag tag = tags.decode(buf);
                DynamicOps<Tag> ops = buf.registryAccess().createSerializationContext(NbtOps.INSTANCE);
                // Parse and encode failures surface as IllegalStateException; Minecraft wraps them
                // in DecoderException and EncoderException.
                return codec.parse(ops, tag).getOrThrow(msg -> new IllegalStateException("Failed to decode: " + msg + " " + tag));
            }
            public void encode(RegistryFriendlyByteBuf buf, T value) {
                DynamicOps<Tag> ops = buf.registryAccess().createSerializationContext(NbtOps.INSTANCE);
                tags.encode(buf, codec.encodeStart(ops, value).getOrThrow(msg -> new IllegalStateException("Failed to encode: " + msg + " " + value)));
            }
        };
    }

    static int readCount(ByteBuf buf, int maxSize) {
        int n = VarInt.read(buf);
        // Minecraft throws DecoderException for an oversized count; this throws
        // IllegalStateException.
        if (n > maxSize) throw new IllegalStateException(n + " elements exceeded max size of: " + maxSize);
        return n;
    }

    static void writeCount(ByteBuf buf, int count, int maxSize) {
        // Minecraft throws EncoderException here instead.
        if (count > maxSize) throw new IllegalStateException(count + " elements exceeded max size of: " + maxSize);
        VarInt.write(buf, count);
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return collection(factory, codec, Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return new StreamCodec<>() {
            public C decode(B buf) {
                int n = readCount(buf, maxSize);
                C out = factory.apply(Math.min(n, MAX_INITIAL_COLLECTION_SIZE));
                for (int i = 0; i < n; i++) out.add(codec.decode(buf));
                return out;
            }
            public void encode(B buf, C value) {
                writeCount(buf, value.size(), maxSize);
                for (V v : value) codec.encode(buf, v);
            }
        };
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return codec -> collection(ArrayList::new, codec); }
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) { return codec -> collection(ArrayList::new, codec, maxSize); }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return map(factory, keys, values, Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values, int maxSize) {
        return new StreamCodec<>() {
            public M decode(B buf) {
                int n = readCount(buf, maxSize);
                M out = factory.apply(Math.min(n, MAX_INITIAL_COLLECTION_SIZE));
                for (int i = 0; i < n; i++) { K k = keys.decode(buf); out.put(k, values.decode(buf)); }
                return out;
            }
            public void encode(B buf, M value) {
                writeCount(buf, value.size(), maxSize);
                value.forEach((k, v) -> { keys.encode(buf, k); values.encode(buf, v); });
            }
        };
    }

    static <B extends ByteBuf, L, R> StreamCodec<B, Either<L, R>> either(StreamCodec<? super B, L> left, StreamCodec<? super B, R> right) {
        return new StreamCodec<>() {
            public Either<L, R> decode(B buf) { return buf.readBoolean() ? Either.left(left.decode(buf)) : Either.right(right.decode(buf)); }
            public void encode(B buf, Either<L, R> value) {
                value.ifLeft(l -> { buf.writeBoolean(true); left.encode(buf, l); }).ifRight(r -> { buf.writeBoolean(false); right.encode(buf, r); });
            }
        };
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buf, v) -> VarInt.write(buf, toId.applyAsInt(v)), buf -> byId.apply(VarInt.read(buf)));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return new StreamCodec<>() {
            public T decode(RegistryFriendlyByteBuf buf) { return buf.registryAccess().registryOrThrow(key).byIdOrThrow(VarInt.read(buf)); }
            public void encode(RegistryFriendlyByteBuf buf, T value) {
                Registry<T> registry = buf.registryAccess().registryOrThrow(key);
                int id = registry.getId(value);
                if (id < 0) throw new IllegalStateException("Can't find id for '" + value + "' in registry " + key);
                VarInt.write(buf, id);
            }
        };
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return new StreamCodec<>() {
            public Holder<T> decode(RegistryFriendlyByteBuf buf) {
                int id = VarInt.read(buf);
                Registry<T> registry = buf.registryAccess().registryOrThrow(key);
                return registry.getHolder(id).map(h -> (Holder<T>) h).orElseThrow(() -> new IllegalStateException("No value with id " + id + " in " + key));
            }
            public void encode(RegistryFriendlyByteBuf buf, Holder<T> value) {
                Registry<T> registry = buf.registryAccess().registryOrThrow(key);
                int id = registry.getId(value.value());
                if (id < 0) throw new IllegalStateException("Can't find id for '" + value + "' in registry " + key);
                VarInt.write(buf, id);
            }
        };
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holder(ResourceKey<? extends Registry<T>> key, StreamCodec<? super RegistryFriendlyByteBuf, T> direct) {
        StreamCodec<RegistryFriendlyByteBuf, Holder<T>> byId = holderRegistry(key);
        return new StreamCodec<>() {
            public Holder<T> decode(RegistryFriendlyByteBuf buf) {
                int mark = VarInt.read(buf);
                if (mark == 0) return Holder.direct(direct.decode(buf));
                Registry<T> registry = buf.registryAccess().registryOrThrow(key);
                return registry.getHolder(mark - 1).map(h -> (Holder<T>) h).orElseThrow(() -> new IllegalStateException("No value with id " + (mark - 1) + " in " + key));
            }
            public void encode(RegistryFriendlyByteBuf buf, Holder<T> value) {
                if (value.kind() == Holder.Kind.DIRECT) { VarInt.write(buf, 0); direct.encode(buf, value.value()); return; }
                int id = buf.registryAccess().registryOrThrow(key).getId(value.value());
                if (id < 0) throw new IllegalStateException("Can't find id for '" + value + "' in registry " + key);
                VarInt.write(buf, id + 1);
            }
        };
    }
}
