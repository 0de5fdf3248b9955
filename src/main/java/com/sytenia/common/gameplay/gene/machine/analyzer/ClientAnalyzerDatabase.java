/*
 * Rebuilds the analyzer database on the client from ordered text chunks, then parses its
 * TAB-separated G, S and D lines into gene and species maps. accept appends each chunk whose index
 * matches the expected counter, and an index of 0 resets assembly. The chunk that reaches the
 * total triggers parse, which replaces both maps at once and increments version. Readers use
 * genes(), species() and version() to see the newest snapshot.
 */
package com.sytenia.common.gameplay.gene.machine.analyzer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Reassembles and parses the analyzer database produced by {@link AnalyzerDatabase}. Chunks are expected in order;
 * any gap restarts assembly cleanly. The parsed, unmodifiable maps are swapped in when the final chunk lands.
 */
public final class ClientAnalyzerDatabase {
    public record GeneInfo(ResourceLocation id, String kind, double cap, String operation, String who,
                           String category, List<ResourceLocation> recipe, ResourceLocation replaces) {}

    public record SpeciesInfo(ResourceLocation id, List<String> biomes, int draws,
                              Map<ResourceLocation, Double> genes) {}

    private static final StringBuilder PENDING = new StringBuilder();
    /**
     * -1 means no assembly is in progress, so every chunk is dropped until one with index 0
     * arrives.
     */
    private static int expected = -1;

    private static Map<ResourceLocation, GeneInfo> genes = Map.of();
    private static Map<ResourceLocation, SpeciesInfo> species = Map.of();
    /**
     * Increases by one per completed parse, so a caller can compare it with a stored value to
     * notice a refresh.
     */
    private static int version;

    private ClientAnalyzerDatabase() {}

    public static synchronized void accept(int index, int total, String chunk) {
        if (index == 0) {
            PENDING.setLength(0);
            expected = 0;
        }
        // Example: chunks 0 and 2 of 3 arrive. After chunk 0, expected is 1; index 2 mismatches,
        // so expected becomes -1 and the partial text waits until the next index 0 clears it.
        if (expected != index) { // dropped or stale chunk — wait for the next assembly start
            expected = -1;
            return;
        }
        PENDING.append(chunk);
        // With total 1, chunk 0 raises expected to 1 and parses immediately.
        if (++expected == total) {
            parse(PENDING.toString());
            PENDING.setLength(0);
            expected = -1;
        }
    }

    private static void parse(String text) {
        LinkedHashMap<ResourceLocation, GeneInfo> geneMap = new LinkedHashMap<>();
        LinkedHashMap<ResourceLocation, SpeciesInfo> speciesMap = new LinkedHashMap<>();
        // S records take their gene map from here through computeIfAbsent, so D lines land in the
        // same map whether they come before or after their S line.
        LinkedHashMap<ResourceLocation, Map<ResourceLocation, Double>> speciesGenes = new LinkedHashMap<>();

        for (String line : text.split("\n")) {
            // The -1 limit keeps trailing empty fields, so a non-MUTATION G line with blank tail
            // fields still counts 9.
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "G" -> {
                    if (f.length < 9) continue;
                    ResourceLocation id = ResourceLocation.tryParse(f[1]);
                    if (id == null) continue;
                    ArrayList<ResourceLocation> recipe = new ArrayList<>();
                    // An empty recipe field splits into one empty string, which the isEmpty check
                    // skips.
                    for (String part : f[7].split(",")) {
                        ResourceLocation ingredient = ResourceLocation.tryParse(part);
                        if (!part.isEmpty() && ingredient != null) recipe.add(ingredient);
                    }
                    geneMap.put(id, new GeneInfo(id, f[2], number(f[3]), f[4], f[5], f[6], List.copyOf(recipe),
                            f[8].isEmpty() ? null : ResourceLocation.tryParse(f[8])));
                }
                case "S" -> {
                    if (f.length < 4) continue;
                    ResourceLocation id = ResourceLocation.tryParse(f[1]);
                    if (id == null) continue;
                    Map<ResourceLocation, Double> drops = speciesGenes.computeIfAbsent(id, k -> new LinkedHashMap<>());
                    speciesMap.put(id, new SpeciesInfo(id, f[2].isEmpty() ? List.of() : List.of(f[2].split(",")),
                            (int) number(f[3]), drops));
                }
                case "D" -> {
                    if (f.length < 4) continue;
                    ResourceLocation species = ResourceLocation.tryParse(f[1]);
                    ResourceLocation gene = ResourceLocation.tryParse(f[2]);
                    if (species == null || gene == null) continue;
                    // Repeated pairs add up: amounts 1.5 and 0.5 give 2.0.
                    speciesGenes.computeIfAbsent(species, k -> new LinkedHashMap<>()).merge(gene, number(f[3]), Double::sum);
                }
                default -> {
                }
            }
        }
        genes = Collections.unmodifiableMap(geneMap);
        species = Collections.unmodifiableMap(speciesMap);
        version++;
    }

    /**
     * Malformed numbers read as 0 instead of aborting the whole parse.
     */
    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Map<ResourceLocation, GeneInfo> genes() { return genes; }

    public static Map<ResourceLocation, SpeciesInfo> species() { return species; }

    public static int version() { return version; }
}
