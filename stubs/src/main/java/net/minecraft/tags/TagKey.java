// Stand-in for Minecraft 1.21.1's TagKey: only what this project calls.
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.concurrent.ConcurrentHashMap;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Keeps every key ever created for the life of the process, while the game interns tag keys
     * weakly so that unused ones can be collected.
     */
    private static final ConcurrentHashMap<TagKey<?>, TagKey<?>> INTERNED = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        TagKey<T> k = new TagKey<>(registry, location);
        return (TagKey<T>) INTERNED.computeIfAbsent(k, x -> x);
    }
    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return ResourceLocation.CODEC.xmap(loc -> create(registry, loc), TagKey::location);
    }
    /** A tag written with a leading '#' ("#minecraft:logs"). */
    public static <T> Codec<TagKey<T>> hashedCodec(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.comapFlatMap(s -> s.startsWith("#")
                ? ResourceLocation.read(s.substring(1)).map(loc -> create(registry, loc))
                : DataResult.error(() -> "Not a tag id: " + s), tag -> "#" + tag.location());
    }
    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
