/*
 * Answers whether an entity is fully immune to cold, fire, acid, radiation or toxins by reading
 * the multiplicative value of the matching resistance gene. Entities that are not gene carriers
 * are never immune.
 */
package com.sytenia.common.util;

import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;

import net.minecraft.world.entity.Entity;

/**
 * Strict full-resistance checks, which require full immunity rather than a partial reduction.
 */
public final class GeneImmunity {

    private GeneImmunity() {}

    // Effectively full immunity, tolerant of stray float error.
    private static final double FULL = 0.999999;

    public static boolean coldImmune(Entity entity) {
        return full(entity, Genes.COLD_RESISTANCE);
    }

    public static boolean fireImmune(Entity entity) {
        return full(entity, Genes.FIRE_RESISTANCE);
    }

    public static boolean acidImmune(Entity entity) {
        return full(entity, Genes.ACID_RESISTANCE);
    }

    public static boolean radiationImmune(Entity entity) {
        return full(entity, Genes.RADIATION_RESISTANCE);
    }

    public static boolean toxinImmune(Entity entity) {
        return full(entity, Genes.TOXIN_RESISTANCE);
    }

    /**
     * Only the multiplicative part counts; flat additive resistance never makes an entity immune
     * here.
     */
    private static boolean full(Entity entity, Gene gene) {
        if (entity instanceof GeneCarrier carrier) {
            // A multiplicative value of 1 removes all damage in GeneResistanceHurtUtil's
            // percentage step. 0.9999995 passes this threshold, while 0.99 does not.
            return carrier.getOrCreateGeneManager().getGeneContainer().getActiveGeneMap().getValue(gene, GeneOperationType.MULTIPLICATIVE) >= FULL;
        }
        return false;
    }

}
