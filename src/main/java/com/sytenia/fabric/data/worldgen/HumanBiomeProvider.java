/*
 * Builds the biome JSON for HumanBiomeKeys.NUKED_BIOME by hand and writes it to
 * data/<namespace>/worldgen/biome/<path>.json. run waits for the registry lookup before writing,
 * but the lookup itself is not read.
 */
package com.sytenia.fabric.data.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytenia.common.registry.key.HumanBiomeKeys;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The nuked biome (HumanBiomeKeys.NUKED_BIOME): dry, grey ash skies and water, nothing spawns and no
 * features grow; ash settles on it while players are near (NukedAshPlacement).
 */
public class HumanBiomeProvider implements DataProvider {
    private final FabricDataOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public HumanBiomeProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            JsonObject effects = new JsonObject();
            // Gson writes these colours as plain decimal ints; for example, 0x5A5A55 becomes
            // 5921365.
            effects.addProperty("fog_color", 0x5A5A55);
            effects.addProperty("sky_color", 0x6E6E68);
            effects.addProperty("water_color", 0x4E5A4E);
            effects.addProperty("water_fog_color", 0x2E352E);
            effects.addProperty("grass_color", 0x6B6B52);
            effects.addProperty("foliage_color", 0x5E5E48);
            JsonObject spawners = new JsonObject();
            // Each of these eight mob categories gets an empty list, so nothing spawns naturally
            // in the biome.
            for (String category : new String[]{"monster", "creature", "ambient", "water_creature", "underground_water_creature",
                    "water_ambient", "misc", "axolotls"}) {
                spawners.add(category, new JsonArray());
            }
            JsonObject biome = new JsonObject();
            // With has_precipitation false there is no rain or snow, whatever the temperature is.
            biome.addProperty("has_precipitation", false);
            biome.addProperty("temperature", 0.8F);
            biome.addProperty("downfall", 0.0F);
            biome.add("effects", effects);
            biome.add("spawners", spawners);
            biome.add("spawn_costs", new JsonObject());
            // An empty carvers object and an empty features array mean the biome gets no carvings
            // and no decorations of its own.
            biome.add("carvers", new JsonObject());
            biome.add("features", new JsonArray());
            ResourceLocation id = HumanBiomeKeys.NUKED_BIOME.location();
            return DataProvider.saveStable(cache, biome, output.getOutputFolder()
                    .resolve("data/" + id.getNamespace() + "/worldgen/biome/" + id.getPath() + ".json"));
        });
    }

    @Override
    public String getName() {
        return "Biomes";
    }
}
