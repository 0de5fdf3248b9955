// Stand-in for Minecraft 1.21.1's DefaultedMappedRegistry: unknown names and ids give the default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    private T defaultValue() { return super.get(defaultKey); }
    @Override public ResourceLocation getDefaultKey() { return defaultKey; }
    @Override public T get(ResourceLocation id) { T v = super.get(id); return v != null ? v : defaultValue(); }
    @Override public T get(ResourceKey<T> key) { T v = super.get(key); return v != null ? v : defaultValue(); }
    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(super.get(id)); }
    @Override public T byId(int id) { T v = super.byId(id); return v != null ? v : defaultValue(); }
    @Override public int getId(T value) { int i = super.getId(value); return i >= 0 ? i : super.getId(defaultValue()); }
    @Override public ResourceLocation getKey(T value) { ResourceLocation k = super.getKey(value); return k != null ? k : defaultKey; }
}
