// Stand-in for Minecraft 1.21.1's RegistryFixedCodec: a holder written as its id and read back from the registry
// that the RegistryOps carries (or the process's standard registries when the ops carry none).
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

import java.util.Optional;

public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registryKey) { this.registryKey = registryKey; }

    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registryKey) { return new RegistryFixedCodec<>(registryKey); }

    private <T> Optional<HolderGetter<E>> getter(DynamicOps<T> ops) {
        if (ops instanceof RegistryOps<T> r) {
            Optional<HolderGetter<E>> g = r.getter(registryKey);
            if (g.isPresent()) return g;
        }
        // When the ops give no getter for this registry, this falls back to the standard
        // registries; the game's codec returns an error instead.
        return RegistryAccess.standard().<E>lookup(registryKey).map(l -> l);
    }

    /**
     * Any holder with a key is written here, with any ops; the game also requires RegistryOps
     * whose registry owns the holder.
     */
    @Override public <T> DataResult<T> encode(Holder<E> holder, DynamicOps<T> ops, T prefix) {
        return holder.unwrapKey()
                .map(k -> ResourceLocation.CODEC.encode(k.location(), ops, prefix))
                .orElseGet(() -> DataResult.error(() -> "Can't serialize unregistered holder in " + registryKey.location() + ": " + holder));
    }
    @Override public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        return ResourceLocation.CODEC.decode(ops, input).flatMap(p -> {
            ResourceLocation id = p.getFirst();
            Optional<HolderGetter<E>> g = getter(ops);
            if (g.isEmpty()) return DataResult.error(() -> "Can't access registry " + registryKey.location());
            return g.get().get(ResourceKey.create(registryKey, id))
                    .<DataResult<Pair<Holder<E>, T>>>map(h -> DataResult.success(Pair.of(h, p.getSecond())))
                    .orElseGet(() -> DataResult.error(() -> "Failed to get element " + id + " in " + registryKey.location()));
        });
    }
    @Override public String toString() { return "RegistryFixedCodec[" + registryKey.location() + "]"; }
}
