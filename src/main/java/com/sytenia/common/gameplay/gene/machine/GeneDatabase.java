package com.sytenia.common.gameplay.gene.machine;

import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.GeneTier;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.registry.GeneBonusDataRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * GENOME DATABASE — registry-driven lookups of which entities and biomes carry a
 * gene, how strong that is relative to the gene's cap, and which Advanced genes a
 * gene contributes to.
 *
 * Pure / registry-driven; no screen state here.
 */
public final class GeneDatabase {
    private GeneDatabase() {}

    // ─────────────────────────────────────────────────────────────────────
    // Tier classification — derived from how many doses reach the gene's cap.
    // ─────────────────────────────────────────────────────────────────────

    /** Classify a donor's bonus as a tier of its gene's cap. Weakness for negatives. */
    public static GeneTier tierOf(Gene gene, double value) {
        // Negative values return before any log or division.
        if (value < 0) return GeneTier.WEAKNESS;
        double cap = Genes.cap(gene);
        // Example: cap 10, value 2.5 → 4 doses to cap. The 1e-9 floor stops a zero value from
        // dividing by zero.
        double dosesToCap = cap / Math.max(1e-9, value);
        // WEAK is returned only if no tier has a positive dose count.
        GeneTier best = GeneTier.WEAK;
        double bestDiff = Double.MAX_VALUE;
        for (GeneTier t : GeneTier.values()) {
            // Tiers with non-positive dose counts are skipped because their log is undefined.
            if (t.dosesToCap() <= 0) continue;
            // Distance in log space picks the nearest ratio. 4 doses is equally far from 2 and 8.
            double d = Math.abs(Math.log(dosesToCap) - Math.log(t.dosesToCap()));
            // Strict < keeps the earlier enum constant on a tie.
            if (d < bestDiff) { bestDiff = d; best = t; }
        }
        return best;
    }

    /** One donor: the entity that carries this gene, and its tier. */
    public record Donor(EntityType<?> type, GeneTier tier, double value) {}

    /**
     * All entity types whose bonus data carries {@code gene}, strongest first.
     */
    public static List<Donor> donorsOf(Gene gene) {
        List<Donor> out = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!GeneBonusDataRegistry.has(type)) continue;
            double total = sum(GeneBonusDataRegistry.getOrDefault(type), gene);
            // Values from different operations are summed, so they can cancel to zero and drop the
            // donor.
            if (total == 0) continue;
            out.add(new Donor(type, tierOf(gene, total), total));
        }
        // Highest value first; negative (weakness) donors sort last.
        out.sort(Comparator.comparingDouble((Donor d) -> -d.value()));
        return out;
    }

    /** Every gene an entity carries (summed across modifier ops), with its tier. */
    public static Map<Gene, GeneTier> genesOf(EntityType<?> type) {
        Map<Gene, GeneTier> out = new LinkedHashMap<>();
        Map<GeneModifierKey, Double> b = GeneBonusDataRegistry.getOrDefault(type);
        // Sum per gene across ops so each gene appears once with its net value.
        Map<ResourceLocation, Double> net = new LinkedHashMap<>();
        // Raw values are added regardless of operation type.
        b.forEach((k, v) -> net.merge(k.resourceLocation(), v, Double::sum));
        net.forEach((id, v) -> {
            Gene g = GeneRegistry.getValueOrNull(id);
            if (g == null || v == 0) return;
            if (g == Genes.GENETIC_INTEGRITY) return; // HP is skipped
            out.put(g, tierOf(g, v));
        });
        return out;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Advanced-gene synthesis — genes that must be combined.
    // ─────────────────────────────────────────────────────────────────────

    /** The Advanced-gene definitions whose recipe includes {@code gene}. */
    public static List<AdvancedGenes.Definition> unlocks(Gene gene) {
        List<AdvancedGenes.Definition> out = new ArrayList<>();
        for (AdvancedGenes.Definition d : AdvancedGenes.definitions()) {
            if (d.recipe().contains(gene)) out.add(d);
        }
        return out;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Spatial chart — which biomes host an entity here.
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Biomes (datapack ids) where {@code type} can naturally spawn. Requires a live
     * {@link ServerLevel} for the dynamic biome registry. Order: registry order.
     */
    public static List<ResourceLocation> foundIn(ServerLevel level, EntityType<?> type) {
        List<ResourceLocation> out = new ArrayList<>();
        // Throws if the level has no biome registry.
        Registry<Biome> reg = level.registryAccess().registryOrThrow(Registries.BIOME);
        for (Map.Entry<ResourceKey<Biome>, Biome> e : reg.entrySet()) {
            MobSpawnSettings settings = e.getValue().getMobSettings();
            boolean spawns = false;
            for (MobCategory cat : MobCategory.values()) {
                for (var sd : settings.getMobs(cat).unwrap()) {
                    // Stops at the first category listing the type; matching is by identity.
                    if (sd.type == type) { spawns = true; break; }
                }
                if (spawns) break;
            }
            if (spawns) out.add(e.getKey().location());
        }
        return out;
    }

    // ─────────────────────────────────────────────────────────────────────
    private static double sum(Map<GeneModifierKey, Double> map, Gene gene) {
        double total = 0;
        for (Map.Entry<GeneModifierKey, Double> e : map.entrySet()) {
            // Matches on gene id only, so every operation for the gene is summed.
            if (e.getKey().resourceLocation().equals(gene.id())) total += e.getValue();
        }
        return total;
    }
}
