/*
 * Registers the placed feature for the autunite geode during worldgen bootstrap. It fetches the
 * geode's configured feature through the same bootstrap context and wraps it with rarity, height,
 * spread and biome modifiers. The configured feature under HumanCaveConfigurations.AUTUNITE_GEODE
 * must be resolvable in that lookup, or building the placement throws.
 */
package com.sytenia.fabric.data.worldgen;

import com.sytenia.common.registry.key.HumanPlacedFeatureKeys;

import java.util.ArrayList;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

public class HumanCavePlacements {

    public static void bootstrap(BootstrapContext<PlacedFeature> placement) {
        HolderGetter<ConfiguredFeature<?, ?>> configuredFeatures = placement.lookup(Registries.CONFIGURED_FEATURE);

        placement.register(HumanPlacedFeatureKeys.AUTUNITE_GEODE, createAutuniteGeodePlacement(configuredFeatures));
    }

    private static PlacedFeature createAutuniteGeodePlacement(HolderGetter<ConfiguredFeature<?, ?>> configuredFeatures) {
        ArrayList<PlacementModifier> modifiers = new ArrayList<>();

        // Modifiers run in list order, so the one-in-12 chunk chance is rolled first and rejected
        // chunks skip the later steps.
        modifiers.add(RarityFilter.onAverageOnceEvery(12));
        // Picks a y uniformly from 6 blocks above the world bottom up to absolute y 30; in a world
        // whose bottom is -64 that is -58 to 30.
        modifiers.add(HeightRangePlacement.uniform(VerticalAnchor.aboveBottom(6), VerticalAnchor.absolute(30)));
        modifiers.add(InSquarePlacement.spread());
        modifiers.add(BiomeFilter.biome());

        return new PlacedFeature(
                configuredFeatures.getOrThrow(HumanCaveConfigurations.AUTUNITE_GEODE),
                modifiers
        );
    }
}
