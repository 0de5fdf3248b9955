/*
 * Classifies a gene carrier's decay level from its total genetic integrity, which is the sum of
 * the additive and multiplicative integrity gene values. Lower totals mean worse decay, and the
 * strain that EmbryoUtil passes to embryos lowers the additive part.
 */
package com.sytenia.common.util;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.model.GeneDecayLevelType;

public class GeneIntegrityUtil {

    public static GeneDecayLevelType getGeneDecayLevel(GeneCarrier geneCarrier) {
        double totalGeneticIntegrity = getTotalGeneticIntegrity(geneCarrier);

        // Levels are tested from most to least severe, and the first match wins. The comparisons
        // are strict, so a total exactly at minus a level's magnitude falls to the next milder
        // level.
        if (totalGeneticIntegrity < -GeneDecayLevelType.FATAL.getMagnitude()) {
            return GeneDecayLevelType.FATAL;
        } else if (totalGeneticIntegrity < -GeneDecayLevelType.VOLATILE.getMagnitude()) {
            return GeneDecayLevelType.VOLATILE;
        } else if (totalGeneticIntegrity < -GeneDecayLevelType.UNSTABLE.getMagnitude()) {
            return GeneDecayLevelType.UNSTABLE;
        } else {
            return GeneDecayLevelType.STABLE;
        }
    }

    public static double getTotalGeneticIntegrity(GeneCarrier geneCarrier) {
        GeneContainer geneContainer = geneCarrier.getOrCreateGeneManager().getGeneContainer();

        double additiveGeneticIntegrity = geneContainer.getActiveGeneMap().getValue(Genes.GENETIC_INTEGRITY, GeneOperationType.ADDITIVE);
        double multiplicativeGeneticIntegrity = geneContainer.getActiveGeneMap().getValue(Genes.GENETIC_INTEGRITY, GeneOperationType.MULTIPLICATIVE);

        return additiveGeneticIntegrity + multiplicativeGeneticIntegrity;
    }

}
