// Stand-in for Minecraft 1.21.1's CommandBuildContext: only what this project calls.
package net.minecraft.commands;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface CommandBuildContext extends HolderLookup.Provider {
    /**
     * Takes no FeatureFlagSet, unlike Minecraft's, so no lookup is filtered by enabled features.
     */
    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            public Stream<ResourceKey<? extends Registry<?>>> listRegistries() { return provider.listRegistries(); }
            public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) { return provider.lookup(key); }
        };
    }
}
