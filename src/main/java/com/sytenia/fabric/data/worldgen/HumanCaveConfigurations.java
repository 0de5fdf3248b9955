/*
 * Registers the configured autunite geode through the bootstrap context, using the vanilla GEODE
 * feature with a shell that runs from smooth basalt on the outside, through calcite, to autunite
 * on the inside.
 */
package com.sytenia.fabric.data.worldgen;

import com.sytenia.Human;
import com.sytenia.common.registry.init.block.CoreBlocks;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GeodeBlockSettings;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

/**
 * The cave features: the autunite geode, an amethyst-style geode lined with autunite (its placement is
 * HumanCavePlacements.AUTUNITE_GEODE).
 */
public class HumanCaveConfigurations {
    public static final ResourceKey<ConfiguredFeature<?, ?>> AUTUNITE_GEODE =
            Human.MOD.resources().createKey(Registries.CONFIGURED_FEATURE, "autunite_geode");

    /**
     * Must be called with the configured-feature registry's bootstrap context so that
     * AUTUNITE_GEODE is present in that registry.
     */
    public static void bootstrap(BootstrapContext<ConfiguredFeature<?, ?>> context) {
        // The filling and inner placements are air, so the geode is hollow and nothing grows on
        // its inner walls. The inner layer is autunite block, replaced by autunite ore where the
        // 0.083 alternate-layer chance hits. Layer radii grow outward: 1.7 filling, 2.2 inner, 3.2
        // calcite, 4.2 basalt. A crack forms with 0.95 chance, with base size 2.0 and point offset
        // 2. The outer wall distance is 4 to 6, there are 3 to 4 distribution points, and the
        // point offset is 1 to 2.
        context.register(AUTUNITE_GEODE, new ConfiguredFeature<>(Feature.GEODE, new GeodeConfiguration(
                new GeodeBlockSettings(
                        BlockStateProvider.simple(Blocks.AIR),
                        BlockStateProvider.simple(CoreBlocks.AUTUNITE_BLOCK.get()),
                        BlockStateProvider.simple(CoreBlocks.AUTUNITE_ORE.get()),
                        BlockStateProvider.simple(Blocks.CALCITE),
                        BlockStateProvider.simple(Blocks.SMOOTH_BASALT),
                        List.of(Blocks.AIR.defaultBlockState()),
                        BlockTags.FEATURES_CANNOT_REPLACE,
                        BlockTags.GEODE_INVALID_BLOCKS),
                new GeodeLayerSettings(1.7, 2.2, 3.2, 4.2),
                new GeodeCrackSettings(0.95, 2.0, 2),
                0.35, 0.083, true,
                UniformInt.of(4, 6), UniformInt.of(3, 4), UniformInt.of(1, 2),
                -16, 16, 0.05, 1)));
    }
}
