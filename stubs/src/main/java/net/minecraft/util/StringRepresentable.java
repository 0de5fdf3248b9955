// Stand-in for Minecraft 1.21.1's StringRepresentable: only what this project calls.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return fromEnumWithMapping(values, Function.identity());
    }
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnumWithMapping(Supplier<E[]> values, Function<String, String> keyMapper) {
        E[] all = values.get();
        Map<String, E> byName = new HashMap<>();
        for (E e : all) byName.put(keyMapper.apply(e.getSerializedName()), e);
        return new EnumCodec<>(all, name -> name == null ? null : byName.get(keyMapper.apply(name)));
    }
    static <T extends StringRepresentable> Codec<T> fromValues(Supplier<T[]> values) {
        T[] all = values.get();
        Map<String, T> byName = new HashMap<>();
        for (T t : all) byName.put(t.getSerializedName(), t);
        return Codec.STRING.comapFlatMap(s -> {
            T t = byName.get(s);
            return t != null ? DataResult.success(t) : DataResult.error(() -> "Unknown element name: " + s);
        }, StringRepresentable::getSerializedName);
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> extends StringRepresentableCodec<E> {
        private final Function<String, E> resolver;
        public EnumCodec(E[] values, Function<String, E> resolver) { super(values, resolver); this.resolver = resolver; }
    }

    class StringRepresentableCodec<S extends StringRepresentable> implements Codec<S> {
        private final Codec<S> inner;
        public StringRepresentableCodec(S[] values, Function<String, S> resolver) {
            // Only names are read and written here, whereas the game's codec also writes and
            // accepts the enum ordinal when the ops compress maps.
            this.inner = Codec.STRING.comapFlatMap(s -> {
                S v = resolver.apply(s);
                return v != null ? DataResult.success(v) : DataResult.error(() -> "Unknown element name: " + s);
            }, StringRepresentable::getSerializedName);
        }
        @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) { return inner.decode(ops, input); }
        @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return inner.encode(input, ops, prefix); }
    }
}
