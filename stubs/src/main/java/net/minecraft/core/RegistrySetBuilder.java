// Stand-in for Minecraft 1.21.1's RegistrySetBuilder: bootstraps that fill data-driven registries.
package net.minecraft.core;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

import java.util.ArrayList;
import java.util.List;

public class RegistrySetBuilder {
    private final List<Step<?>> steps = new ArrayList<>();

    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        steps.add(new Step<>(key, bootstrap));
        return this;
    }

    /** Runs every bootstrap, in order, into the writable registries of the given access. */
    public HolderLookup.Provider build(RegistryAccess access) {
        // This writes straight into the given access's own registries and returns that access;
        // Minecraft's builder fills new registries and leaves the access it reads unchanged.
        for (Step<?> s : steps) s.run(access);
        return access;
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstrapContext<T> context);
    }

    private record Step<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        void run(RegistryAccess access) {
            WritableRegistry<T> target = (WritableRegistry<T>) access.registryOrThrow(key);
            bootstrap.run(new BootstrapContext<>() {
                @Override public Holder.Reference<T> register(ResourceKey<T> k, T value) { return target.register(k, value); }
                @Override public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registryKey) {
                    return access.<S>lookupOrThrow(registryKey);
                }
            });
        }
    }
}
