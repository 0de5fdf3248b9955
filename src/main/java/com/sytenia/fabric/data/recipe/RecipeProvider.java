/*
 * Collects every recipe that the power and industrial furnace providers emit into one map keyed by
 * id, then writes each one as JSON once the registry lookup is ready. Both providers feed the same
 * add callback, so an id used twice, inside one set or across both, fails the whole run. The
 * furnace builder's static sink has to point at the map before its provider runs, because its
 * into() writes through that sink.
 */
package com.sytenia.fabric.data.recipe;

import com.blib.fabric.data.recipe.builder.RecipeBuilder;
import com.google.gson.JsonObject;
import com.sytenia.fabric.data.recipe.builder.IndustrialFurnaceRecipeBuilder;
import com.sytenia.fabric.data.recipe.impl.IndustrialFurnaceRecipeProvider;
import com.sytenia.fabric.data.recipe.impl.PowerRecipeProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The mod's recipes: the power crafting recipes and the industrial furnace recipes, each written to
 * data/<namespace>/recipe/<path>.json.
 */
public class RecipeProvider implements DataProvider {
    private final FabricDataOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            // A new LinkedHashMap on each run keeps the recipes in the order they were added, so
            // the writes are issued in a stable order.
            Map<ResourceLocation, JsonObject> recipes = new LinkedHashMap<>();
            RecipeBuilder builder = new RecipeBuilder((id, json) -> add(recipes, id, json));
            PowerRecipeProvider.provide(builder);
            // Has to run before IndustrialFurnaceRecipeProvider.provide; without it, into()
            // reaches the builder's default sink, which throws.
            IndustrialFurnaceRecipeBuilder.setOutput((id, json) -> add(recipes, id, json));
            IndustrialFurnaceRecipeProvider.provide(builder);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            recipes.forEach((id, json) -> writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder()
                    .resolve("data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json"))));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    private static void add(Map<ResourceLocation, JsonObject> recipes, ResourceLocation id, JsonObject json) {
        // putIfAbsent keeps the first recipe for an id. A second recipe with the same id throws
        // inside thenCompose, so the future returned by run fails.
        if (recipes.putIfAbsent(id, json) != null) throw new IllegalStateException("Duplicate recipe " + id);
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}
