// Stand-in for Minecraft 1.21.1's RegistryAccess: only what this project calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);
    Stream<RegistryEntry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    @Override default Stream<ResourceKey<? extends Registry<?>>> listRegistries() { return registries().map(RegistryEntry::key); }
    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }
    /**
     * This only gathers the registries into a new access and leaves each registry writable,
     * whereas Minecraft's freeze also freezes every registry.
     */
    default Frozen freeze() { return this instanceof Frozen f ? f : new ImmutableRegistryAccess(registries().map(RegistryEntry::value).toList()); }

    Frozen EMPTY = new ImmutableRegistryAccess(List.of());

    /**
     * The one registry access of this process: every built-in registry plus one writable registry for each
     * data-driven key of {@link Registries#DYNAMIC} (empty until data or bootstraps fill them).
     */
    static Frozen standard() { return Standard.INSTANCE; }

    interface Frozen extends RegistryAccess {}

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {}

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(Collection<? extends Registry<?>> list) { for (Registry<?> r : list) registries.put(r.key(), r); }

        @Override @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }
        @Override @SuppressWarnings({"unchecked", "rawtypes"})
        public Stream<RegistryEntry<?>> registries() {
            return registries.values().stream().map(r -> new RegistryEntry(r.key(), r));
        }
    }

    final class Standard {
        private Standard() {}
        static final Frozen INSTANCE = create();
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Frozen create() {
            List<Registry<?>> all = new ArrayList<>();
            BuiltInRegistries.REGISTRY.forEach(all::add);
            for (ResourceKey<? extends Registry<?>> k : Registries.DYNAMIC) all.add(new MappedRegistry(k));
            return new ImmutableRegistryAccess(all);
        }
    }
}
