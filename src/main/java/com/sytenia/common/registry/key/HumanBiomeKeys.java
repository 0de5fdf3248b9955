/*
 * Holds a single ResourceKey for the nuked biome, created once at class load by create() under the
 * biome registry through the mod's resource helper.
 */
package com.sytenia.common.registry.key;

import com.sytenia.Human;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Biome keys in the mod's namespace.
 */
public final class HumanBiomeKeys {

    public static final ResourceKey<Biome> NUKED_BIOME = create("nuked");

    private static ResourceKey<Biome> create(String name) {
        return Human.MOD.resources().createKey(Registries.BIOME, name);
    }

    private HumanBiomeKeys() {}
}
