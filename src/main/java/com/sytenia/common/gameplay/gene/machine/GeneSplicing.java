package com.sytenia.common.gameplay.gene.machine;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.component.SyringeMode;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * G3N3 · GENETIC SPLICING — planning + rules. Decides whether a set of gene tubes
 * can be spliced into one syringe, and computes the splice cost/warnings.
 *
 * At most 5 genes per syringe, at most ONE mutation per category, and a gene
 * already in the splice is REFUSED (use the Genetic Recombinator to stack DOSES).
 * Mutations and defects are collected as warnings but allowed.
 */
public final class GeneSplicing {
    public enum Refusal {
        EMPTY("ADD AT LEAST ONE TUBE"),
        TOO_MANY("A SYRINGE HOLDS 5 GENES"),
        DUPLICATE("ALREADY IN · USE THE RECOMBINATOR TO STACK DOSES"),
        SECOND_MUTATION("ONE MUTATION PER CATEGORY"),
        NOT_A_TUBE("ONLY FILLED GENE TUBES");

        public final String message;

        Refusal(String message) {
            this.message = message;
        }
    }

    public record Plan(List<GeneBonusDataEntry> entries, double integrityCost,
                       List<String> mutationWarnings, List<String> defectWarnings,
                       @Nullable Refusal refusal, int refusedIndex) {
        public boolean ok() {
            return refusal == null;
        }
    }

    /** A syringe carries at most 5 genes. */
    public static final int MAX_GENES = 5;
    /** Base run time of a splice. */
    public static final int BASE_TICKS = 120;
    /** Time per spliced gene. */
    public static final int TICKS_PER_GENE = 40;

    /** Donor recorded on syringes filled by splicing. */
    public static final String SPLICED = "avp_human:spliced";

    private GeneSplicing() {
    }

    /**
     * Plans a splice from the placed tube stacks (empty stacks = blank slots). All
     * filled tubes must be distinct genes, else the plan is refused.
     */
    public static Plan plan(List<ItemStack> tubes) {
        List<GeneBonusDataEntry> entries = new ArrayList<>();
        List<String> mutations = new ArrayList<>();
        List<String> defects = new ArrayList<>();
        HashSet<String> seenGenes = new HashSet<>();        // stacking is the recombinator's job
        HashSet<AdvancedGenes.AdvancedCategory> seenMutations = new HashSet<>();
        int index = 0;
        for (ItemStack tube : tubes) {
            // Blank slots still advance the index, so refusedIndex is the slot position.
            if (tube.isEmpty()) { index++; continue; }
            GeneTubeItem.Contents t = GeneTubeItem.read(tube);
            // The first bad slot refuses the whole plan and discards all entries.
            if (t == null) return refused(Refusal.NOT_A_TUBE, index);
            // Duplicates are judged by gene id alone, whatever the operation. This is checked
            // before the size limit, so a duplicate reports DUPLICATE even past five.
            if (!seenGenes.add(t.gene().toString())) return refused(Refusal.DUPLICATE, index);
            // Checked after adding, so the sixth distinct gene is refused at its own slot.
            if (seenGenes.size() > MAX_GENES) return refused(Refusal.TOO_MANY, index);
            Gene gene = GeneRegistry.getValueOrNull(t.gene());
            // An unregistered gene is still spliced but produces no warning.
            if (gene != null) {
                var def = AdvancedGenes.definition(gene);
                if (def != null) {
                    // One mutation per category — a second one in the same category is REFUSED.
                    if (!seenMutations.add(def.category())) return refused(Refusal.SECOND_MUTATION, index);
                    mutations.add(gene.id().getPath());
                } else if (Genes.category(gene) == Genes.Category.DEFECT) {
                    defects.add(gene.id().getPath());
                }
            }
            entries.add(new GeneBonusDataEntry(t.gene(), t.operation(), t.value()));
            index++;
        }
        // −1 because no single slot is at fault.
        if (entries.isEmpty()) return refused(Refusal.EMPTY, -1);
        SyringeContents sc = new SyringeContents(entries);
        // Cost is computed from the same entries that fill() writes.
        double cost = SyringeItem.injectionIntegrityCost(sc);
        return new Plan(entries, cost, mutations, defects, null, -1);
    }

    private static Plan refused(Refusal why, int index) {
        // A refused plan carries no entries, no warnings and zero cost.
        return new Plan(List.of(), 0.0D, List.of(), List.of(), why, index);
    }

    /** Run duration for a gene count. {@code BASE + PER*n}. */
    public static int runTicks(int genes) {
        // Example: 5 genes → 120 + 40 × 5 = 320 ticks.
        return BASE_TICKS + TICKS_PER_GENE * Math.max(0, genes);
    }

    /** Writes the spliced genes into the syringe as a gene syringe in inject mode. */
    public static void fill(ItemStack syringe, Plan plan) {
        // Stores its own copy of the plan's entry list.
        syringe.set(HumanDataComponents.SYRINGE_CONTENTS.get(), new SyringeContents(List.copyOf(plan.entries())));
        syringe.set(HumanDataComponents.SYRINGE_MODE.get(), SyringeMode.INJECT);
        // Overwrites any donor already recorded on the syringe.
        CustomData.update(DataComponents.CUSTOM_DATA, syringe, tag -> tag.putString("avp_human_syringe_donor", SPLICED));
    }
}
