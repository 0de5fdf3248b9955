/*
 * Boots a server and checks its biome and placed-feature registries against the mod's world
 * generation data. Every biome tagged as overworld must list each ore's placed feature in the
 * underground ores step and the autunite geode in the local modifications step. The nuked biome
 * must carry no features at all. The zinc veins and the geode are then checked against the
 * configuration the data describes.
 */
package com.sytenia.fabric.common.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.data.worldgen.HumanOres;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.key.HumanBiomeKeys;
import com.sytenia.common.registry.key.HumanPlacedFeatureKeys;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

import org.junit.jupiter.api.Test;

/**
 * On either loader (Fabric's WorldGen, NeoForge's biome-modifier data): the ores and the autunite geode, read
 * from the shipped world generation data, grow in the overworld's biomes and nowhere else.
 */
class WorldGenTest {

    @Test
    void overworldBiomesCarryTheShippedOresAndGeode() {
        RegistryAccess registries = StandInStart.boot().registryAccess();
        Registry<Biome> biomes = registries.registryOrThrow(Registries.BIOME);
        Registry<PlacedFeature> placed = registries.registryOrThrow(Registries.PLACED_FEATURE);
        HolderSet<Biome> overworld = biomes.getTag(BiomeTags.IS_OVERWORLD).orElseThrow();
        // A non-empty tag is required, or the loop below would pass without checking anything.
        assertTrue(overworld.size() > 0);
        for (Holder<Biome> biome : overworld) {
            // features() holds one HolderSet per generation step, indexed by the ordinal of
            // GenerationStep.Decoration.
            List<HolderSet<PlacedFeature>> features = biome.value().getGenerationSettings().features();
            for (HumanOres.OreData ore : HumanOres.getAll())
                assertTrue(features.get(GenerationStep.Decoration.UNDERGROUND_ORES.ordinal()).contains(placed.getHolderOrThrow(ore.placedFeatureKey())), ore.name());
            assertTrue(features.get(GenerationStep.Decoration.LOCAL_MODIFICATIONS.ordinal()).contains(placed.getHolderOrThrow(HumanPlacedFeatureKeys.AUTUNITE_GEODE)));
        }
        // The nuked biome's list of steps must be empty, not just free of the mod's features.
        assertTrue(biomes.getHolderOrThrow(HumanBiomeKeys.NUKED_BIOME).value().getGenerationSettings().features().isEmpty());

        // The zinc veins and the geode as the data describes them.
        HumanOres.OreData zinc = HumanOres.getAll().stream().filter(ore -> ore.name().equals("zinc")).findFirst().orElseThrow();
        Holder<ConfiguredFeature<?, ?>> zincFeature = placed.get(zinc.placedFeatureKey()).feature();
        // The placed zinc feature must point at the configured feature key recorded in HumanOres,
        // not at some other ore configuration.
        assertTrue(zincFeature.is(zinc.configuredFeatureKey()));
        assertEquals(Feature.ORE, zincFeature.value().feature());
        OreConfiguration veins = (OreConfiguration) zincFeature.value().config();
        // A size of 8 is the vein size in the zinc ore configuration.
        assertEquals(8, veins.size);
        // The targets are compared in order, with the stone ore first and the deepslate ore
        // second.
        assertEquals(List.of(CoreBlocks.ZINC_ORE.get(), CoreBlocks.DEEPSLATE_ZINC_ORE.get()),
                veins.targetStates.stream().map(target -> target.state.getBlock()).toList());
        // The second target, the deepslate variant, replaces blocks through the
        // DEEPSLATE_ORE_REPLACEABLES tag.
        assertEquals(BlockTags.DEEPSLATE_ORE_REPLACEABLES, ((TagMatchTest) veins.targetStates.get(1).target).tag());
        ConfiguredFeature<?, ?> geode = placed.get(HumanPlacedFeatureKeys.AUTUNITE_GEODE).feature().value();
        assertEquals(Feature.GEODE, geode.feature());
        assertEquals(CoreBlocks.AUTUNITE_BLOCK.get(),
                ((GeodeConfiguration) geode.config()).geodeBlockSettings().innerLayerProvider().getState().getBlock());
        // The geode must have at least one placement modifier.
        assertFalse(placed.get(HumanPlacedFeatureKeys.AUTUNITE_GEODE).placement().isEmpty());
    }
}
