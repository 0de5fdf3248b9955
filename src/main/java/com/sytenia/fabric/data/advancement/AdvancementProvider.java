/*
 * Generates advancement JSON for the two advancements granted from code. run() waits for the
 * registry lookup future, then calls write() once per advancement id and joins the returned save
 * futures into one.
 */
package com.sytenia.fabric.data.advancement;

import com.google.gson.JsonObject;
import com.sytenia.common.data.HumanAdvancements;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The advancements that code grants (HumanAdvancements): each has one "impossible" criterion, so only
 * the grant awards it.
 */
public class AdvancementProvider implements DataProvider {
    private final FabricDataOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public AdvancementProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Writing starts only after the registries future completes. allOf makes the returned
        // future finish once both saves finish, and fail if either save fails.
        return registries.thenCompose(lookup -> CompletableFuture.allOf(
                List.of(HumanAdvancements.FILL_CANISTER, HumanAdvancements.SELF_MILKER).stream()
                        .map(grant -> write(cache, grant.id())).toArray(CompletableFuture[]::new)));
    }

    private CompletableFuture<?> write(CachedOutput cache, ResourceLocation id) {
        JsonObject trigger = new JsonObject();
        trigger.addProperty("trigger", "minecraft:impossible");
        JsonObject criteria = new JsonObject();
        criteria.add("granted", trigger);
        JsonObject json = new JsonObject();
        json.add("criteria", criteria);
        // For an id ns:foo, this writes
        // {"criteria":{"granted":{"trigger":"minecraft:impossible"}}} to
        // data/ns/advancement/foo.json, with no display or rewards.
        return DataProvider.saveStable(cache, json, output.getOutputFolder()
                .resolve("data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json"));
    }

    @Override
    public String getName() {
        return "Advancements";
    }
}
