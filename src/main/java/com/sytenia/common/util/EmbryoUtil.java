/*
 * Produces embryos from a parent and fills each embryo's genes from the parent and, optionally,
 * from a host. birthEmbryos turns a whole-plus-fractional birth count into factory calls.
 * applyGenesToEmbryo copies the parent's genes, then adds a scaled share of the host type's
 * registry bonuses and the host's live genes. It rolls defects last, on the combined result. The
 * share constants set how much host gene value and strain carry over.
 */
package com.sytenia.common.util;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.GeneBonusDataRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class EmbryoUtil {

    /*
     * Share of the host's genes passed on to normal and royal embryos.
     */
    public final static double HOST_SHARE_NORMAL = 0.5;
    /**
     * Besides scaling genes, addHostShare treats any share at or above this value as royal when it
     * picks the strain penalty.
     */
    public static final double HOST_SHARE_ROYAL = 0.75;

    /*
     * Strain transfers at half to embryos and one quarter to royal embryos.
     */
    public static final double HOST_STRAIN_SHARE_NORMAL = 0.5;
    public static final double HOST_STRAIN_SHARE_ROYAL = 0.25;

    public static List<Entity> birthEmbryos(LivingEntity parentEntity, GeneContainer parentGeneContainer, Function<LivingEntity, @Nullable Entity> embryoFactory, int birthCount) {
        List<Entity> embryos = new ArrayList<>();

        // The bonus gene value is added as-is, so the total can be fractional: a birth count of 2
        // with a bonus of 0.3 gives 2.3.
        double finalBirthCount = birthCount + parentGeneContainer.getActiveGeneMap().getValue(Genes.BONUS_EMBRYO_COUNT);

        int baseOffspring = (int) finalBirthCount;
        // Continuing 2.3: two embryos are always attempted and a third has a 0.3 chance. A
        // negative total truncates toward zero and leaves a negative chance, so nothing is born.
        double fractionalChance = finalBirthCount - baseOffspring;

        for (var i = 0; i < baseOffspring; i++) {
            Entity embryo = embryoFactory.apply(parentEntity);

            // A factory may decline by returning null, so the list can hold fewer embryos than
            // were attempted.
            if (embryo != null) {
                embryos.add(embryo);
            }
        }

        if (parentEntity.getRandom().nextDouble() < fractionalChance) {
            Entity embryo = embryoFactory.apply(parentEntity);

            if (embryo != null) {
                embryos.add(embryo);
            }
        }

        return embryos;
    }

    public static void applyGenesToEmbryo(EntityType<?> parentType, GeneContainer parentGeneContainer, GeneCarrier offspring, boolean addBonusGenes) {
        // Maps the flag to a full or zero host share with no host container, so at most the parent
        // type's registry bonus data is added.
        applyGenesToEmbryo(parentType, parentGeneContainer, offspring, addBonusGenes ? 1.0 : 0.0, null);
    }

    public static void applyGenesToEmbryo(EntityType<?> hostType, GeneContainer parentGeneContainer, GeneCarrier offspring, double hostShare, @Nullable GeneContainer hostGeneContainer) {
        GeneContainer offspringGeneContainer = offspring.getOrCreateGeneManager().getGeneContainer();

        parentGeneContainer.transfer(offspringGeneContainer, true);

        // At zero or below this is skipped, and the host's bonuses, genes, strain and generation
        // are all ignored.
        if (hostShare > 0d) {
            addHostShare(hostType, offspringGeneContainer, hostShare, hostGeneContainer);
        }

        // An entity offspring uses its own RandomSource; otherwise an arbitrary RandomSource is created.
        RandomSource random = (offspring instanceof Entity entity) ? entity.getRandom() : RandomSource.create();

        GeneDefects.rollAtBirth(offspringGeneContainer, random);
    }

    private static void addHostShare(EntityType<?> hostType, GeneContainer offspringGeneContainer, double hostShare, @Nullable GeneContainer hostGeneContainer) {
        ResourceLocation integrityId = Genes.GENETIC_INTEGRITY.id();

        GeneBonusDataRegistry.getOrDefault(hostType).forEach((gene, value) -> {
            // Integrity is left out of the registry bonus here; the host's own integrity is copied
            // unscaled below.
            if (!gene.resourceLocation().equals(integrityId)) {
                offspringGeneContainer.getActiveGeneMap().add(gene, value * hostShare);
            }
        });

        if (hostGeneContainer != null) {
            hostGeneContainer.getActiveGeneMap().getBackingMap().forEach((gene, value) -> {
                boolean integrity = gene.resourceLocation().equals(integrityId);
                offspringGeneContainer.getActiveGeneMap().add(gene, integrity ? value : value * hostShare);
            });

            double hostStrain = hostGeneContainer.getStrain();
            if (hostStrain > 0) {
                // Example: host strain 4 at share 0.75 lowers offspring integrity by 1, and at
                // share 0.5 it lowers it by 2.
                double share = (hostShare >= HOST_SHARE_ROYAL) ? HOST_STRAIN_SHARE_ROYAL : HOST_STRAIN_SHARE_NORMAL;

                offspringGeneContainer.getActiveGeneMap().add(integrityId, GeneOperationType.ADDITIVE, -hostStrain * share);
            }

            if (hostGeneContainer.isModified()) {
                offspringGeneContainer.setModified(true);
                // A modified host puts the offspring at least one generation past it: host
                // generation 2 lifts offspring generation 1 to 3.
                offspringGeneContainer.setGeneration(Math.max((offspringGeneContainer).getGeneration(), hostGeneContainer.getGeneration() + 1));
            }
        }
    }

}
