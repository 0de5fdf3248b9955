package com.sytenia.common.gameplay.gene;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Gene colour scheme. Colours are 32-bit ARGB ints.
 *
 * <p>Advanced genes and defects map to dedicated colours; everything else gets a deterministic
 * per-id hue (so the same gene is always the same colour).</p>
 */
public final class GeneColours {

    private GeneColours() {}

    /* ---- The dedicated colours ---- */

    /** Advanced genes — gold. */
    public static final int MUTATION = 0xFFE6B428;

    /** Genetic defects — dark red. */
    public static final int DEFECT = 0xFF8C1E1E;

    /** Default when there is nothing to tint with. */
    public static final int NONE = 0xFFFFFFFF;

    /** Missing gene id. */
    public static final int UNKNOWN = 0xFFB0B0B0;

    /**
     * Resolve the colour of a single gene by id.
     */
    public static int of(@Nullable ResourceLocation geneId) {
        if (geneId == null) return UNKNOWN;
        Gene gene = GeneRegistry.getValueOrNull(geneId);
        if (gene != null) {
            // Advanced is checked first, so a gene in both lists shows gold.
            if (com.sytenia.common.gameplay.gene.AdvancedGenes.definition(gene) != null) return MUTATION;
            if (GeneDefects.all().contains(gene))                                      return DEFECT;
        }
        // Unregistered ids also land here. The hue is the low 16 bits of the id string's hash
        // scaled to 0..1, so 32767 gives about 0.5. Alpha is forced opaque.
        return 0xFF000000 | Mth.hsvToRgb((geneId.toString().hashCode() & 0xFFFF) / 65535f, 0.6f, 0.9f);
    }

    /** Colour of a gene syringe tinted by its contents. Returns {@link #NONE} for an empty stack. */
    public static int syringe(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return NONE;
        // The component may be absent; blend returns NONE for null.
        return blend(stack.get(HumanDataComponents.SYRINGE_CONTENTS.get()));
    }

    /**
     * Blend a syringe's contents into one tint. Each entry other than genetic integrity and zero
     * values contributes its own gene colour, weighted by its absolute value (at least 0.05).
     */
    public static int blend(@Nullable SyringeContents contents) {
        if (contents == null || contents.geneBonusDataEntries().isEmpty()) return NONE;
        double r = 0.0;
        double g = 0.0;
        double b = 0.0;
        double weightSum = 0.0;
        for (GeneBonusDataEntry entry : contents.geneBonusDataEntries()) {
            // Integrity and zero entries add nothing. If every entry is skipped, weightSum stays 0
            // and NONE is returned.
            if (entry.id().equals(Genes.GENETIC_INTEGRITY.id()) || entry.value() == 0.0) continue;
            // Negative values weigh by magnitude. The 0.05 floor keeps tiny doses visible, so a
            // value of 0.01 weighs as 0.05.
            double weight = Math.max(0.05, Math.abs(entry.value()));
            int colour = of(entry.id());
            // Only RGB is averaged; each colour's alpha byte is ignored.
            r += ((colour >> 16) & 0xFF) * weight;
            g += ((colour >> 8) & 0xFF) * weight;
            b += (colour & 0xFF) * weight;
            weightSum += weight;
        }
        if (weightSum <= 0.0) return NONE;
        return 0xFF000000
                | (Mth.clamp((int)Math.round(r / weightSum), 0, 255) << 16)
                | (Mth.clamp((int)Math.round(g / weightSum), 0, 255) << 8)
                | Mth.clamp((int)Math.round(b / weightSum), 0, 255);
    }
}
