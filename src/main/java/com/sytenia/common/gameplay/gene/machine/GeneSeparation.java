package com.sytenia.common.gameplay.gene.machine;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * G3N3 · MOLECULAR GENE SEPARATOR — planning + rules.
 * Takes a gene-bearing syringe and yields one single-gene GeneTubeItem per gene
 * carried.
 */
public final class GeneSeparation {
    /** Base run time. */
    public static final int BASE_TICKS = 160;
    /** Time per single-strand tube the syringe has to spin out. */
    public static final int TICKS_PER_GENE = 20;

    private GeneSeparation() {
    }

    /**
     * Builds the per-gene tubes for a gene syringe. Entries for the same gene+op are
     * merged so each gene yields ONE tube. Genetic Integrity (HP) and zero values
     * are skipped. Order is stable (first-appearance).
     */
    public static List<ItemStack> tubesFor(ItemStack syringe) {
        SyringeContents c = syringe.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        // A syringe without contents yields no tubes.
        if (c == null) return List.of();
        String donor = SyringeItem.donorOf(syringe);
        List<ItemStack> out = new ArrayList<>();
        for (GeneBonusDataEntry e : merged(c)) {
            // Every tube starts at one dose and carries the syringe's donor.
            out.add(GeneTubeItem.create(e.id(), e.operation(), e.value(), donor, 1));
        }
        return out;
    }

    /** Merge same gene+operation entries into one summed strand (pure). */
    private static List<GeneBonusDataEntry> merged(SyringeContents c) {
        LinkedHashMap<String, GeneBonusDataEntry> byKey = new LinkedHashMap<>();
        for (GeneBonusDataEntry e : c.geneBonusDataEntries()) {
            if (e.id().equals(Genes.GENETIC_INTEGRITY.id())) continue;
            // Only individual zero entries are skipped; merged entries can still sum to zero.
            if (e.value() == 0) continue;
            // The key includes the operation, so one gene under two operations yields two tubes.
            String key = e.id() + "|" + e.operation();
            GeneBonusDataEntry prev = byKey.get(key);
            // Replacing an existing LinkedHashMap key keeps its first position.
            byKey.put(key, prev == null
                    ? e
                    : new GeneBonusDataEntry(e.id(), e.operation(), prev.value() + e.value()));
        }
        return new ArrayList<>(byKey.values());
    }

    /** How many tubes this syringe needs (== gene count). */
    public static int tubesNeeded(ItemStack syringe) {
        // Builds the full tube list just to count it.
        return tubesFor(syringe).size();
    }

    /** Run duration for a gene count. */
    public static int runTicks(int genes) {
        // Example: 3 genes → 160 + 20 × 3 = 220 ticks; a negative count is treated as 0.
        return BASE_TICKS + TICKS_PER_GENE * Math.max(0, genes);
    }

    /**
     * Empties the syringe once its genes have been separated out.
     */
    public static void emptySyringe(ItemStack syringe) {
        SyringeItem.emptySyringe(syringe);
    }
}
