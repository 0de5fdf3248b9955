package com.sytenia.fabric.common.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.data.worldgen.HumanOres;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.key.HumanPlacedFeatureKeys;
import com.sytenia.fabric.data.HumanDataGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications.FeatureAddition;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** Job 15.1: the ores and the autunite geode go into the overworld biomes, and data generation builds what their keys name. */
@EnabledIfSystemProperty(named = "standin.loader", matches = "fabric")
class WorldGenTest {

    @Test
    void overworldBiomesGetTheOresAndTheGeodeThatDataGenerationBuilds() {
        StandInStart.boot();
        Map<ResourceKey<PlacedFeature>, FeatureAddition> added = new HashMap<>();
        for (FeatureAddition a : BiomeModifications.added()) if (a.feature().location().getNamespace().equals("avp_human")) added.put(a.feature(), a);
        BiomeSelectionContext plains = biome(Biomes.PLAINS, true);
        BiomeSelectionContext nether = biome(Biomes.NETHER_WASTES, false);

        // The fabric-datagen entry's registry bootstraps, run as the data generator runs them.
        RegistrySetBuilder builder = new RegistrySetBuilder();
        new HumanDataGenerator().buildRegistry(builder);
        HolderLookup.Provider built = builder.build(freshRegistries());
        HolderGetter<PlacedFeature> placed = built.lookupOrThrow(Registries.PLACED_FEATURE);

        for (HumanOres.OreData ore : HumanOres.getAll()) {
            FeatureAddition addition = added.get(ore.placedFeatureKey());
            assertEquals(GenerationStep.Decoration.UNDERGROUND_ORES, addition.step(), ore.name());
            assertTrue(addition.selector().test(plains), ore.name());
            assertFalse(addition.selector().test(nether), ore.name());
            assertTrue(placed.getOrThrow(ore.placedFeatureKey()).value().feature().is(ore.configuredFeatureKey()), ore.name());
        }
        HumanOres.OreData zinc = HumanOres.getAll().stream().filter(ore -> ore.name().equals("zinc")).findFirst().orElseThrow();
        ConfiguredFeature<?, ?> zincFeature = built.lookupOrThrow(Registries.CONFIGURED_FEATURE).getOrThrow(zinc.configuredFeatureKey()).value();
        assertEquals(Feature.ORE, zincFeature.feature());
        OreConfiguration veins = (OreConfiguration) zincFeature.config();
        assertEquals(8, veins.size);
        assertEquals(List.of(CoreBlocks.ZINC_ORE.get(), CoreBlocks.DEEPSLATE_ZINC_ORE.get()),
                veins.targetStates.stream().map(target -> target.state.getBlock()).toList());
        assertEquals(BlockTags.DEEPSLATE_ORE_REPLACEABLES, ((TagMatchTest) veins.targetStates.get(1).target).tag());

        FeatureAddition geode = added.get(HumanPlacedFeatureKeys.AUTUNITE_GEODE);
        assertEquals(GenerationStep.Decoration.LOCAL_MODIFICATIONS, geode.step());
        assertTrue(geode.selector().test(plains));
        ConfiguredFeature<?, ?> geodeFeature = placed.getOrThrow(HumanPlacedFeatureKeys.AUTUNITE_GEODE).value().feature().value();
        assertEquals(Feature.GEODE, geodeFeature.feature());
        assertEquals(CoreBlocks.AUTUNITE_BLOCK.get(),
                ((GeodeConfiguration) geodeFeature.config()).geodeBlockSettings().innerLayerProvider().getState().getBlock());
    }

    private static BiomeSelectionContext biome(ResourceKey<Biome> key, boolean overworld) {
        return new BiomeSelectionContext() {
            @Override public ResourceKey<Biome> getBiomeKey() { return key; }
            @Override public boolean isOverworld() { return overworld; }
        };
    }

    /** The built-in registries with empty data-driven ones for the bootstraps to fill. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RegistryAccess freshRegistries() {
        List<Registry<?>> all = new ArrayList<>();
        RegistryAccess.standard().registries().forEach(e -> all.add(Registries.DYNAMIC.contains(e.key()) ? new MappedRegistry(e.key()) : e.value()));
        return new RegistryAccess.ImmutableRegistryAccess(all);
    }
}
