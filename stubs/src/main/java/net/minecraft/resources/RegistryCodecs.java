// Stand-in for Minecraft 1.21.1's RegistryCodecs: only what this project calls.
package net.minecraft.resources;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {}

    /** Entries of one registry written as "#tag", one id or a list of ids; a tag is read from the registry that the RegistryOps carry. */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        Codec<Holder<E>> holder = RegistryFixedCodec.create(registryKey);
        // A direct set is always written as a list here, even with one entry, whereas the game
        // writes a one-entry set as its bare id.
        Codec<HolderSet<E>> direct = Codec.either(holder.listOf(), holder).xmap(
                ids -> ids.map(HolderSet::direct, HolderSet::direct), set -> Either.left(set.stream().toList()));
        return new Codec<>() {
            @Override public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                Optional<String> name = ops.getStringValue(input).result().filter(s -> s.startsWith("#"));
                if (name.isEmpty()) return direct.decode(ops, input);
                TagKey<E> tag = TagKey.create(registryKey, ResourceLocation.parse(name.get().substring(1)));
                Optional<HolderGetter<E>> getter = ops instanceof RegistryOps<T> registryOps ? registryOps.getter(registryKey) : Optional.empty();
                return getter.flatMap(g -> g.get(tag)).<DataResult<Pair<HolderSet<E>, T>>>map(set -> DataResult.success(Pair.of(set, ops.empty())))
                        .orElseGet(() -> DataResult.error(() -> "Unknown tag " + name.get() + " in " + registryKey.location()));
            }
            @Override public <T> DataResult<T> encode(HolderSet<E> set, DynamicOps<T> ops, T prefix) {
                return set.unwrapKey().map(tag -> ops.mergeToPrimitive(prefix, ops.createString("#" + tag.location())))
                        .orElseGet(() -> direct.encode(set, ops, prefix));
            }
        };
    }
}
