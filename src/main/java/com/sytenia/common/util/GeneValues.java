package com.sytenia.common.util;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.model.GeneCarrier;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Null-/empty-safe reads of an entity's active gene values, instead of repeating the "is it a gene carrier, is the gene map
 * empty, fetch value" checks at each call site.
 */
public final class GeneValues {

    private GeneValues() {}

    /** The entity's active value of the gene, or 0 if it isn't a gene carrier or carries no genes. */
    public static double get(@Nullable Entity entity, Gene gene) {
        if (entity instanceof GeneCarrier carrier) {
            GeneMap map = carrier.getOrCreateGeneManager().getGeneContainer().getActiveGeneMap();
            // An empty map reads as 0 without querying getValue.
            return map.isEmpty() ? 0d : map.getValue(gene);
        }
        return 0d;
    }

    /** Whether a gene carrier has advanced the given gene. False for non-carriers. */
    public static boolean hasAdvanced(@Nullable Entity entity, Gene gene) {
        // This asks the gene manager rather than the active map, so no empty-map check applies.
        return entity instanceof GeneCarrier carrier && carrier.getOrCreateGeneManager().hasAdvanced(gene);
    }

    /** Whether a gene carrier with a non-empty gene map carries the given defect. False for non-carriers. */
    public static boolean carriesDefect(@Nullable Entity entity, Gene defect) {
        if (entity instanceof GeneCarrier carrier) {
            GeneContainer container = carrier.getOrCreateGeneManager().getGeneContainer();
            // An empty map short-circuits to false before any defect lookup.
            return !container.getActiveGeneMap().isEmpty() && GeneDefects.carries(container, defect);
        }
        return false;
    }

    /** Whether the entity is NOT a carrier, or has an empty gene map. */
    public static boolean hasNoGenes(Entity entity) {
        // Null is not a GeneCarrier, so a null entity returns true.
        return !(entity instanceof GeneCarrier carrier) || carrier.getOrCreateGeneManager().getGeneContainer().getActiveGeneMap().isEmpty();
    }

}
