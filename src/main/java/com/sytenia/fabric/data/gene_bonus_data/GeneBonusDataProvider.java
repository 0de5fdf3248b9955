/*
 * Generates gene bonus data files. A subclass's generate() calls add() for each named entry, and
 * run() encodes every entry with GeneBonusData.CODEC and saves it as JSON, joining all the saves
 * into one future.
 */
package com.sytenia.fabric.data.gene_bonus_data;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.sytenia.common.gameplay.gene.GeneBonusData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;

/**
 * Writes the species gene values that generate() adds, one file each under
 * data/<mod>/gene_bonus_data/<name>.json, the folder the gene bonus data reload listener reads.
 */
public abstract class GeneBonusDataProvider implements DataProvider {
    private final FabricDataOutput output;
    /**
     * LinkedHashMap keeps files in add() order and lets add() detect a name that was already used.
     */
    private final Map<String, GeneBonusData> entries = new LinkedHashMap<>();

    protected GeneBonusDataProvider(FabricDataOutput output) {
        this.output = output;
    }

    protected abstract void generate();

    protected void add(String name, GeneBonusData data) {
        if (entries.putIfAbsent(name, data) != null) throw new IllegalStateException("Duplicate gene bonus data " + name);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // The map is cleared first so that a second run() starts empty. Without this, generate()
        // would add the same names again and add() would throw.
        entries.clear();
        generate();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        entries.forEach((name, data) -> {
            // getOrThrow throws if the codec rejects an entry, which ends run() before any future
            // is returned.
            JsonElement json = GeneBonusData.CODEC.encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder()
                    .resolve("data/" + output.getModId() + "/gene_bonus_data/" + name + ".json")));
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Gene Bonus Data";
    }
}
