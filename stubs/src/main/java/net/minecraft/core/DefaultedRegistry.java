// Stand-in for Minecraft 1.21.1's DefaultedRegistry: only what this project calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
