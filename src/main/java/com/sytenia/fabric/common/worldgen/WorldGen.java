package com.sytenia.fabric.common.worldgen;

import com.sytenia.common.data.worldgen.HumanOres;
import com.sytenia.common.data.worldgen.HumanVillageInjection;
import com.sytenia.common.registry.key.HumanPlacedFeatureKeys;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.world.level.levelgen.GenerationStep;

/**
 * Fabric world generation: the mod's ores and the autunite geode go into every overworld biome, and the commissary
 * house joins the vanilla village house pools when a server starts.
 */
public final class WorldGen {
    private WorldGen() {}

    public static void initialize() {
        HumanOres.getAll().forEach(ore -> BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES, ore.placedFeatureKey()));
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.LOCAL_MODIFICATIONS, HumanPlacedFeatureKeys.AUTUNITE_GEODE);

        ServerLifecycleEvents.SERVER_STARTING.register(server -> HumanVillageInjection.addCommissaries(server.registryAccess()));
    }
}
