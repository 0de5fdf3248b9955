/*
 * Reduces incoming damage by the gene resistance that matches the kind of damage. The source is
 * classed as acid, radiation, toxin, fire or cold, tested in that order, and the first match wins.
 * The damage then goes through one shared formula using that resistance's percentage and flat
 * parts. Any other kind of damage is returned unchanged.
 */
package com.sytenia.common.util;

import com.alien.common.registry.key.AlienDamageTypeKeys;
import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.compatibility.avp_alien.AVPAlien;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class GeneResistanceHurtUtil {

    public static float applyResistancesToDamage(GeneCarrier geneCarrier, DamageSource damageSource, float damage) {
        GeneContainer geneContainer = geneCarrier.getOrCreateGeneManager().getGeneContainer();

        boolean isAcid = damageSource.is(HumanDamageTypeKeys.ACID_VAPOR)
                || (AVPAlien.MOD.isLoaded() && damageSource.is(AlienDamageTypeKeys.ACID));

        if (isAcid) {
            /*
             * Corrosive genes of the attacker add damage *before* resistance is taken off.
             */
            double corrosive = GeneValues.get(damageSource.getEntity(), Genes.CORROSIVE_DAMAGE);
            // Example: 4 damage with a corrosive value of 0.5 becomes 6 before acid resistance. A
            // missing or non-carrier attacker reads as 0 and leaves the damage as is.
            float damageAmount = corrosive > 0 ? (float) (damage * (1d + corrosive)) : damage;
            return applyGeneResistanceToDamage(geneContainer, Genes.ACID_RESISTANCE, damageAmount);
        } else if (damageSource.is(HumanDamageTypeKeys.RADIATION) || (AVPAlien.MOD.isLoaded() && damageSource.is(AlienDamageTypeKeys.RADIATION_SICKNESS))) {
            return applyGeneResistanceToDamage(geneContainer, Genes.RADIATION_RESISTANCE, damage);
        } else if (damageSource.is(DamageTypes.WITHER) || isPoisonTick(geneCarrier, damageSource)) {
            // Wither damage and poison effect ticks are graded by toxin resistance.
            return applyGeneResistanceToDamage(geneContainer, Genes.TOXIN_RESISTANCE, damage);
        } else if (damageSource.is(DamageTypeTags.IS_FIRE)) {
            // Toxins are tested first, so a damage type that is both wither and in the fire tag is
            // graded by toxin resistance only.
            return applyGeneResistanceToDamage(geneContainer, Genes.FIRE_RESISTANCE, damage);
        } else if (damageSource.is(DamageTypes.FREEZE) || damageSource.is(DamageTypeTags.IS_FREEZING) || damageSource.is(HumanDamageTypeKeys.CRYOFLUID) || damageSource.is(HumanDamageTypeKeys.CRYO_VAPOR)) {
            return applyGeneResistanceToDamage(geneContainer, Genes.COLD_RESISTANCE, damage);
        }

        return damage;
    }

    /*
     * True for a magic, source-less damage tick while this living entity carries the Poison effect.
     */
    private static boolean isPoisonTick(GeneCarrier geneCarrier, DamageSource damageSource) {
        // A magic hit that has an attacking entity, or one taken without the Poison effect, does
        // not count as a poison tick.
        return damageSource.is(DamageTypes.MAGIC) && damageSource.getEntity() == null && geneCarrier instanceof LivingEntity living && living.hasEffect(MobEffects.POISON);
    }

    private static float applyGeneResistanceToDamage(GeneContainer geneContainer, Gene gene, float damage) {
        double percentageResistance = geneContainer.getActiveGeneMap().getValue(gene, GeneOperationType.MULTIPLICATIVE);
        double damageResistance = geneContainer.getActiveGeneMap().getValue(gene, GeneOperationType.ADDITIVE);
        // Percentage comes first, then flat, floored at zero: 10 damage with 0.5 percentage and 2
        // flat resistance gives 10 - 5 - 2 = 3. Negative resistance values raise damage instead.
        double modifiedDamage = Math.max((damage - (percentageResistance * damage)) - damageResistance, 0.0);
        return (float) modifiedDamage;
    }

}
