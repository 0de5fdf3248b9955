package com.sytenia.common.gameplay.gene.machine.analyzer;

import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.LootGenes;
import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.network.packet.S2CAnalyzerDatabasePayload;
import com.sytenia.common.registry.GeneBonusDataRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Server-side builder of the gene analyzer's reference data. Everything is derived from state the server already
 * holds — the gene bonus data, the gene specs, the player's discoveries, and the biome registry's spawn settings.
 * <p>The output is a plain text document streamed to the client in bounded chunks.
 */
public final class AnalyzerDatabase {
    /** Characters per payload chunk. */
    public static final int CHUNK = 30_000;
    /**
     * Each species keeps the first three distinct biomes met in registry iteration order. Later
     * matches are dropped.
     */
    private static final int MAX_BIOMES = 3;

    private AnalyzerDatabase() {}

    /** Build and stream the database to {@code player}. */
    public static void send(ServerPlayer player) {
        String text = build(player);
        // Ceiling division with a minimum of one. For example, 65,000 characters gives (65,000 +
        // 29,999) / 30,000 = 3 chunks: 0–30,000, 30,000–60,000 and 60,000–65,000. Empty text still
        // sends one empty chunk, so the client completes an assembly and replaces its data with
        // empty maps.
        int total = Math.max(1, (text.length() + CHUNK - 1) / CHUNK);
        for (int i = 0; i < total; i++) {
            String slice = text.substring(i * CHUNK, Math.min(text.length(), (i + 1) * CHUNK));
            Human.MOD.networking().sendToClient(player, new S2CAnalyzerDatabasePayload(i, total, slice));
        }
    }

    /**
     * The line-delimited payload. Fields are TAB-separated; the client skips lines with an unknown leading token or
     * fewer fields than expected. Record kinds (first field):
     * <pre>
     * S id biomeCsv drawsTotal      — a species
     * D speciesId geneId amount     — a species' gene bonus (repeat lines for the same pair = additive)
     * G id type cap op who category recipeCsv replacesId
     *                               — a gene: type ∈ BASE | HARVEST | LOOT | DEFECT | MUTATION; the trailing
     *                                 fields are blank unless type == MUTATION
     * </pre>
     * Biome entries are translation keys of the form {@code biome.namespace.path}.
     */
    static String build(ServerPlayer player) {
        StringBuilder out = new StringBuilder();
        // Deduplicates loot gene ids across species and keeps first-seen order for the fallback
        // loop.
        LinkedHashSet<ResourceLocation> genes = new LinkedHashSet<>();

        Map<EntityType<?>, Map<GeneModifierKey, Double>> byEntity = GeneBonusDataRegistry.all();
        Map<EntityType<?>, List<String>> biomes = biomesBySpecies(player);
        // Without a server there are no discoveries, and every species reports 0 draws.
        Map<String, Integer> draws = player.getServer() == null
                ? Map.of() : GeneDiscoveries.get(player.getServer()).drawsOf(player.getUUID());

        for (Map.Entry<EntityType<?>, Map<GeneModifierKey, Double>> species : byEntity.entrySet()) {
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(species.getKey()).toString();
            List<String> where = biomes.getOrDefault(species.getKey(), List.of());
            // A species with no spawn entries gets an empty biome field, not a missing one, so the
            // line keeps all four fields.
            out.append("S\t").append(id).append('\t').append(String.join(",", where))
                    .append('\t').append(draws.getOrDefault(id, 0)).append('\n');
            for (Map.Entry<GeneModifierKey, Double> gene : species.getValue().entrySet()) {
                ResourceLocation geneId = gene.getKey().resourceLocation();
                out.append("D\t").append(id).append('\t').append(geneId).append('\t').append(gene.getValue()).append('\n');
                Gene resolved = GeneRegistry.getValueOrNull(geneId);
                // Only loot genes are collected, because only they get a fallback G line below.
                if (resolved != null && LootGenes.isLootGene(resolved)) genes.add(geneId);
            }
        }

        for (Map.Entry<Gene, Genes.Spec> entry : Genes.specs().entrySet()) {
            Gene gene = entry.getKey();
            // This gene is never emitted as a G line.
            if (gene == Genes.GENETIC_INTEGRITY) continue;
            AdvancedGenes.Definition advanced = AdvancedGenes.definition(gene);
            // Precedence is mutation, then defect, then the spec category. A defect that is also a
            // mutation is reported as MUTATION.
            String type = advanced != null ? "MUTATION"
                    : GeneDefects.all().contains(gene) ? "DEFECT"
                    : entry.getValue().category() == Genes.Category.HARVEST ? "HARVEST"
                    : entry.getValue().category() == Genes.Category.LOOT ? "LOOT" : "BASE";
            ArrayList<String> recipe = new ArrayList<>();
            // For a non-mutation the recipe is empty and joins to a blank field.
            if (advanced != null) advanced.recipe().forEach(ingredient -> recipe.add(ingredient.id().toString()));
            out.append("G\t").append(gene.id()).append('\t')
                    .append(type).append('\t')
                    .append(entry.getValue().cap()).append('\t')
                    .append(entry.getValue().operation().name()).append('\t')
                    .append(entry.getValue().who().name()).append('\t')
                    .append(advanced == null ? "" : advanced.category().name()).append('\t')
                    .append(String.join(",", recipe)).append('\t')
                    .append(advanced == null || advanced.replaces() == null ? "" : advanced.replaces().id().toString())
                    .append('\n');
        }

        // Surface any loot genes the bonus maps reference that the spec map did not cover.
        for (ResourceLocation geneId : genes) {
            Gene gene = GeneRegistry.getValueOrNull(geneId);
            // Skips ids that no longer resolve, and genes already written by the spec loop, so no
            // gene gets two G lines.
            if (gene == null || Genes.specs().containsKey(gene)) continue;
            // The three trailing tabs leave category, recipe and replaces blank, giving the nine
            // fields the client requires.
            out.append("G\t").append(geneId).append("\tLOOT\t").append(Genes.cap(gene))
                    .append("\tADDITIVE\tALL\t\t\t\n");
        }
        return out.toString();
    }

    /** Species → up to three biome translation keys, derived from each biome's mob spawn settings. */
    private static Map<EntityType<?>, List<String>> biomesBySpecies(ServerPlayer player) {
        HashMap<EntityType<?>, List<String>> result = new HashMap<>();
        Registry<Biome> biomes = player.serverLevel().registryAccess().registryOrThrow(Registries.BIOME);
        for (Map.Entry<ResourceKey<Biome>, Biome> biome : biomes.entrySet()) {
            // Built from the biome key, for example a key minecraft:plains gives
            // biome.minecraft.plains.
            String translation = "biome." + biome.getKey().location().getNamespace()
                    + "." + biome.getKey().location().getPath();
            MobSpawnSettings settings = biome.getValue().getMobSettings();
            for (MobCategory category : MobCategory.values()) {
                for (MobSpawnSettings.SpawnerData spawn : settings.getMobs(category).unwrap()) {
                    List<String> list = result.computeIfAbsent(spawn.type, t -> new ArrayList<>());
                    if (list.size() < MAX_BIOMES && !list.contains(translation)) list.add(translation);
                }
            }
        }
        return result;
    }

    static String upper(String s) { return s.toUpperCase(Locale.ROOT); }
}
