/*
 * Parses every JSON file under the gene bonus directory with GeneBonusData.CODEC and turns the
 * results into gene modifier totals for each entity type. Each parsed file is tested against every
 * registered entity type, and its entries are added into the map of each type it matches, keyed by
 * gene id and operation. Overlapping files therefore sum their values. The finished map is handed
 * to GeneBonusDataRegistry.set in one call at the end of apply.
 */
package com.sytenia.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.GeneBonusData;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.registry.GeneBonusDataRegistry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;

/**
 * Loads {@code gene_bonus_data/*.json} into {@link GeneBonusDataRegistry}. Files that match the
 * same type add up; a file that fails to parse is skipped and logged.
 */
public class GeneBonusDataReloadListener extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY_NAME = "gene_bonus_data";
    private static final Gson GSON = new GsonBuilder().create();

    public GeneBonusDataReloadListener() {
        super(GSON, DIRECTORY_NAME);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Built fresh on each reload, so nothing from an earlier reload carries into it. A type
        // that no file matches gets no entry at all.
        Map<EntityType<?>, Map<GeneModifierKey, Double>> byType = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            var result = GeneBonusData.CODEC.parse(JsonOps.INSTANCE, file.getValue());
            var data = result.result();
            // A file that fails to parse only drops itself. Files before and after it still
            // contribute.
            if (data.isEmpty()) {
                Human.LOGGER.error("Skipping gene bonus data {}: {}", file.getKey(), result.error().map(Object::toString).orElse(""));
                continue;
            }
            // Each file is checked against the whole entity type registry, so the work grows with
            // files times types. The file's entity predicate alone decides which types match.
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                if (!data.get().entity().test(type)) continue;
                // The LinkedHashMap keeps keys in the order they are first added across files.
                Map<GeneModifierKey, Double> genes = byType.computeIfAbsent(type, t -> new LinkedHashMap<>());
                for (GeneBonusDataEntry entry : data.get().genes()) {
                    // Example: two files that both match zombies and give the same gene id with
                    // the same operation, at 0.5 and 0.25, leave 0.75. The same id with a
                    // different operation stays a separate key.
                    genes.merge(new GeneModifierKey(entry.id(), entry.operation()), entry.value(), Double::sum);
                }
            }
        }
        // Reached even when every file failed, in which case the map is empty.
        GeneBonusDataRegistry.set(byType);
    }
}
