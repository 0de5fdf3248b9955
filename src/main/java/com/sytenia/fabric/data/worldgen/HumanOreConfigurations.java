/*
 * Registers one configured feature per ore entry from HumanOres, each under that entry's own
 * configured-feature key, during data-generation bootstrap.
 */
package com.sytenia.fabric.data.worldgen;

import com.sytenia.common.data.worldgen.HumanOres;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class HumanOreConfigurations {

    public static void bootstrap(BootstrapContext<ConfiguredFeature<?, ?>> context) {
        context.lookup(Registries.PLACED_FEATURE);
        HumanOres.getAll().forEach(data -> context.register(data.configuredFeatureKey(), data.createConfiguredFeature()));
    }
}
