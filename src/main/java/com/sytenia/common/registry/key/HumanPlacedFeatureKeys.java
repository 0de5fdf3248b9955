/*
 * Holds the key of the autunite geode placed feature, which WorldGen adds to every overworld biome
 * at the local modifications step. create() builds the key under the placed feature registry
 * through the mod's resource helper.
 */
package com.sytenia.common.registry.key;

import com.sytenia.Human;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * PlacedFeature keys in the mod's namespace.
 */
public final class HumanPlacedFeatureKeys {

    public static final ResourceKey<PlacedFeature> AUTUNITE_GEODE = create("autunite_geode");

    private static ResourceKey<PlacedFeature> create(String name) {
        return Human.MOD.resources().createKey(Registries.PLACED_FEATURE, name);
    }

    private HumanPlacedFeatureKeys() {}
}
