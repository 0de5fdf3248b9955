package com.sytenia.common.gameplay.gene.machine;

import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * G3N3 · GENETIC RECOMBINATION — pure rules.
 *
 * Two gene vials are re-inserted into a sample tube to STACK a gene's value
 * (strength doses), capped at the gene's cap. Advanced genes and defects do not
 * stack and are refused.
 */
public final class GeneRecombination {
    public enum Refusal {
        MISSING("LOAD A SAMPLE AND TWO VIALS"),
        WRONG_GENE("VIALS MUST MATCH THE SAMPLE'S GENE"),
        DOES_NOT_STACK("MUTATIONS AND DEFECTS DON'T STACK"),
        AT_CAP("SAMPLE IS AT CAP · NOTHING TO ADD");

        public final String message;

        Refusal(String message) {
            this.message = message;
        }
    }

    public record Outcome(ItemStack result, @Nullable Refusal refusal) {
        public boolean ok() {
            return refusal == null;
        }
    }

    /** Tick duration of a recombination run. */
    public static final int RUN_TICKS = 200;

    /** Number of empty vials returned by a run. */
    public static final int EMPTIES_BACK = 2;

    private GeneRecombination() {
    }

    /**
     * Re-inserts {@code vialA} + {@code vialB} into {@code sample}. Returns the
     * updated sample stack, or an empty stack with the reason on a refusal.
     */
    public static Outcome combine(ItemStack sample, ItemStack vialA, ItemStack vialB) {
        GeneTubeItem.Contents s = GeneTubeItem.read(sample);
        GeneTubeItem.Contents a = GeneTubeItem.read(vialA);
        GeneTubeItem.Contents b = GeneTubeItem.read(vialB);
        // Any stack that isn't a readable tube refuses the whole run.
        if (s == null || a == null || b == null) {
            return new Outcome(ItemStack.EMPTY, Refusal.MISSING);
        }
        // Only the gene id must match; the operations of the vials are not compared.
        if (!s.gene().equals(a.gene()) || !s.gene().equals(b.gene())) {
            return new Outcome(ItemStack.EMPTY, Refusal.WRONG_GENE);
        }
        Gene gene = GeneRegistry.getValueOrNull(s.gene());
        if (gene == null) {
            // A gene id missing from the registry is reported as MISSING.
            return new Outcome(ItemStack.EMPTY, Refusal.MISSING);
        }
        Genes.Category cat = Genes.category(gene);
        if (cat == Genes.Category.ADVANCED || cat == Genes.Category.DEFECT) {
            return new Outcome(ItemStack.EMPTY, Refusal.DOES_NOT_STACK);
        }
        double cap = Genes.cap(gene);
        // Only one dose is added per run: the larger-magnitude per-dose, with A winning ties.
        // Example: A −0.3, B 0.2 → −0.3.
        double dose = (Math.abs(a.perDose()) >= Math.abs(b.perDose())) ? a.perDose() : b.perDose();
        double cur = s.value();
        // Magnitude is compared with a 1e-6 tolerance, so negative values hit the cap too.
        if (Math.abs(cur) >= cap - 1e-6) {
            return new Outcome(ItemStack.EMPTY, Refusal.AT_CAP);
        }
        double newValue = cur + dose;
        // Clamps magnitude while keeping sign. Example: cap 1, current 0.8, dose 0.5 → 1.0; −0.8
        // and −0.5 → −1.0.
        newValue = Math.copySign(Math.min(Math.abs(newValue), cap), newValue);
        // The dose count goes up by one per run.
        ItemStack result = GeneTubeItem.create(s.gene(), s.operation(), newValue, s.donor(), s.doses() + 1);
        return new Outcome(result, null);
    }
}
