package com.sytenia.fabric.common.worldgen;

import com.sytenia.common.data.worldgen.HumanOres;
import com.sytenia.common.data.worldgen.HumanVillageInjection;
import com.sytenia.common.registry.key.HumanPlacedFeatureKeys;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.GenerationStep;

/**
 * Fabric world generation: the mod's ores and the autunite geode go into every overworld biome, and the commissary
 * house joins the vanilla village house pools when a server starts.
 */
public final class WorldGen {
    /** The village types whose house pools get a commissary. */
    private static final String[] VILLAGES = {"plains", "desert", "savanna", "snowy", "taiga"};
    private static final int COMMISSARY_WEIGHT = 2;

    private WorldGen() {}

    public static void initialize() {
        HumanOres.getAll().forEach(ore -> BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.UNDERGROUND_ORES, ore.placedFeatureKey()));
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.LOCAL_MODIFICATIONS, HumanPlacedFeatureKeys.AUTUNITE_GEODE);

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            var registries = server.registryAccess();
            for (String village : VILLAGES) {
                HumanVillageInjection.addBuildingToPool(
                        registries.registryOrThrow(Registries.TEMPLATE_POOL),
                        registries.registryOrThrow(Registries.PROCESSOR_LIST),
                        ResourceLocation.withDefaultNamespace("village/" + village + "/houses"),
                        ResourceLocation.fromNamespaceAndPath("avp_human", "village/" + village + "/houses/" + village + "_commissary"),
                        COMMISSARY_WEIGHT);
            }
        });
    }
}
