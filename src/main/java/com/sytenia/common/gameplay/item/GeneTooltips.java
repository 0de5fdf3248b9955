package com.sytenia.common.gameplay.item;

import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Formats gene components for tooltips. Known genes render with their name and effect;
 * unknown genes render as "???" slots. Names come from lang keys.
 */
public final class GeneTooltips {
    private GeneTooltips() {}

    /** Gene line, named only if the client has discovered the gene. */
    public static Component line(ResourceLocation geneId, GeneOperationType operation, double possibleValue) {
        // Whether the gene is named depends on the genes the client has discovered.
        return line(geneId, operation, possibleValue, ClientGeneDiscoveries.knowsGene(geneId));
    }

    /**
     * A signed, colour-coded line: gray for a non-negative value, red for a negative one;
     * mutations and defects are labelled instead of showing a value.
     *
     * @param knownEffect whether the gene's name and effect are shown; otherwise the line is "???"
     */
    public static Component line(ResourceLocation geneId, GeneOperationType operation, double possibleValue, boolean knownEffect) {
        Gene gene = GeneRegistry.getValueOrNull(geneId);
        // An unregistered id renders the same as an undiscovered gene.
        if (gene == null || !knownEffect) {
            return Component.literal("  ???").withStyle(ChatFormatting.DARK_GRAY);
        }
        MutableComponent name = Component.translatable(gene.getTranslationKey());
        // Mutations are labelled rather than showing a value.
        if (AdvancedGenes.definition(gene) != null) {
            return Component.literal("  ").append(name)
                    .append(" - mutation").withStyle(ChatFormatting.GOLD);
        }
        // Defects are labelled rather than showing a value.
        if (GeneDefects.all().contains(gene)) {
            return Component.literal("  ").append(name)
                    .append(" - defect").withStyle(ChatFormatting.RED);
        }
        Genes.Category category = Genes.category(gene);
        String effect;
        if (category == Genes.Category.LOOT) {
            // Loot genes show as a drop-chance percentage.
            long percent = Math.round(possibleValue * 100.0);
            effect = "+" + percent + "% drop";
        } else if (operation == GeneOperationType.MULTIPLICATIVE) {
            // For example, 0.15 gives "+15.0%". Locale.ROOT keeps '.' as the decimal mark for
            // every player locale.
            effect = String.format(Locale.ROOT, "%+.1f%%", possibleValue * 100.0);
        } else {
            // Additive values keep two decimals, e.g. 1.5 gives "+1.50".
            effect = String.format(Locale.ROOT, "%+.2f", possibleValue);
        }
        return Component.literal("  ").append(name).append(" " + effect)
                .withStyle(possibleValue < 0 ? ChatFormatting.RED : ChatFormatting.GRAY);
    }

    /** Donor line for a sample; unparsable or undiscovered species show as "???". */
    public static Component donor(String speciesId) {
        // Checked before parsing because this id also parses as a resource location.
        if ("avp_human:spliced".equals(speciesId)) {
            return Component.literal("Spliced").withStyle(ChatFormatting.DARK_GRAY);
        }
        ResourceLocation species = ResourceLocation.tryParse(speciesId);
        if (species == null || !ClientGeneDiscoveries.knowsSpecies(species)) {
            return Component.literal("From: ???").withStyle(ChatFormatting.DARK_GRAY);
        }
        // A known species with no registered entity type shows its raw id.
        return Component.literal("From: ").append(EntityType.byString(speciesId)
                        .map(EntityType::getDescription).orElse(Component.literal(speciesId)))
                .withStyle(ChatFormatting.DARK_GRAY);
    }
}
