// Stand-in for BLib's per-mod resources access: only what this project calls.
package com.blib.api.common.mod.v1;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Ids and keys under a mod's namespace. */
public final class BLibModResources {
    private final String namespace;

    BLibModResources(String namespace) {
        this.namespace = namespace;
    }

    public ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public <T> ResourceKey<T> createKey(ResourceKey<? extends Registry<T>> registry, String path) {
        return ResourceKey.create(registry, location(path));
    }
}
