/*
 * Registers one placed feature per HumanOres entry under its placed-feature key, building each
 * from the configured-feature lookup, so the matching configured features must be available there
 * when these placements are built.
 */
package com.sytenia.fabric.data.worldgen;

import com.sytenia.common.data.worldgen.HumanOres;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class HumanOrePlacements {

    public static void bootstrap(BootstrapContext<PlacedFeature> context) {
        HolderGetter<ConfiguredFeature<?, ?>> generations = context.lookup(Registries.CONFIGURED_FEATURE);
        HumanOres.getAll().forEach(data -> context.register(data.placedFeatureKey(), data.createPlacedFeature(generations)));
    }
}
