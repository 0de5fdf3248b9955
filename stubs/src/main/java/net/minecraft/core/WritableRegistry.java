// Stand-in for Minecraft 1.21.1's WritableRegistry: only what this project calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    boolean isEmpty();
    HolderGetter<T> createRegistrationLookup();
}
