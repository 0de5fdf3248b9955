package com.sytenia.common.gameplay.gene;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Shared blend formula for inheritance.
 *
 * <p>Model:</p>
 * <ol>
 *   <li><b>Blend</b> each gene as {@code 0.7 * high parent + 0.3 * low parent}. The integrity
 *       gene averages exactly. Harvest genes carried by both parents sum.</li>
 *   <li><b>Wobble</b> the blend with noise skewed toward growth; positive noise is damped by
 *       <b>closeness-to-cap</b>: {@code noise *= sqrt(max(0, 1 - blend / cap))}.</li>
 *   <li><b>Strain</b> (see {@link #childStrain}) for modified lines: the positive wobble band
 *       narrows by up to {@value #STRAIN_UP_PENALTY}, the negative side widens by
 *       {@value #STRAIN_DOWN_PENALTY}, and genetic integrity drops by
 *       {@value #STRAIN_INTEGRITY_COST} at full strain.</li>
 * </ol>
 *
 * <p>Dormant genes are inherited together with active ones.</p>
 */
public final class GeneInheritance {

    private GeneInheritance() {throw new UnsupportedOperationException();}

    /** Kinship as read off the two lineage records. */
    public enum Kinship {CLOSE, COUSIN, UNRELATED}

    /** Weight of the stronger allele; the weaker parent's allele contributes the remainder. */
    public static final double LEAN_TO_STRONGER = 0.7D;

    /**
     * This is the base noise range before strain, as a fraction of the blended value.
     */
    public static final double WOBBLE_MIN = -0.05D;
    public static final double WOBBLE_MAX = 0.18D;

    /** Strain added by kinship (see {@link #childStrain}). */
    public static final double STRAIN_CLOSE = 0.15D;
    public static final double STRAIN_COUSIN = 0.05D;

    /** Maximum shrink of the positive wobble band at full strain. */
    public static final double STRAIN_UP_PENALTY = 0.60D;

    /** Widening of the negative wobble band at full strain. */
    public static final double STRAIN_DOWN_PENALTY = 0.10D;

    /** Genetic-integrity loss at full strain (linear). */
    public static final double STRAIN_INTEGRITY_COST = 0.10D;

    /**
     * Child strain by kinship: the parents' average strain, raised for close kin and cousins
     * (capped at 1.0) and halved for unrelated parents.
     */
    public static double childStrain(double strainA, double strainB, Kinship kinship) {
        // For example, strains of 0.4 and 0.2 give 0.45 for close kin, 0.35 for cousins and 0.15
        // when unrelated.
        double avg = (strainA + strainB) / 2.0D;
        return switch (kinship) {
            case CLOSE -> Math.min(1.0D, avg + STRAIN_CLOSE);
            case COUSIN -> Math.min(1.0D, avg + STRAIN_COUSIN);
            case UNRELATED -> avg * 0.5D;
        };
    }

    /** Kinship from the recorded parents (slots 0-1) and grandparents (slots 2-5). */
    public static Kinship kinship(
            @Nullable UUID idA,
            UUID[] lineageA,
            @Nullable UUID idB,
            UUID[] lineageB
    ) {
        // Slots 0-1 are parents and 2-5 are grandparents, matching the array built in blendInto.
        var parentsA = ids(lineageA, 0, 2);
        var parentsB = ids(lineageB, 0, 2);
        var grandsA = ids(lineageA, 2, 6);
        var grandsB = ids(lineageB, 2, 6);
        // Close means one is the other's parent or they share a parent. This is checked before
        // cousin, so the stronger kinship wins.
        if ((idA != null && parentsB.contains(idA))
                || (idB != null && parentsA.contains(idB))
                || intersects(parentsA, parentsB)) {
            return Kinship.CLOSE;
        }
        if ((idA != null && grandsB.contains(idA))
                || (idB != null && grandsA.contains(idB))
                || intersects(parentsA, grandsB)
                || intersects(parentsB, grandsA)
                || intersects(grandsA, grandsB)) {
            return Kinship.COUSIN;
        }
        return Kinship.UNRELATED;
    }

    private static Set<UUID> ids(UUID[] lineage, int from, int to) {
        var set = new HashSet<UUID>();
        // Shorter arrays and null slots are tolerated.
        for (int i = from; i < Math.min(to, lineage.length); i++) {
            if (lineage[i] != null) set.add(lineage[i]);
        }
        return set;
    }

    private static boolean intersects(Set<UUID> a, Set<UUID> b) {
        for (UUID id : a) {
            if (b.contains(id)) return true;
        }
        return false;
    }

    @Nullable
    private static UUID slot(UUID[] lineage, int index) {
        return index < lineage.length ? lineage[index] : null;
    }

    /**
     * Blend {@code parentA} and {@code parentB} into {@code target} in place. {@code target} is
     * cleared first.
     */
    public static void blendInto(GeneContainer parentA, GeneContainer parentB, GeneContainer target, RandomSource random) {
        // Without ids, kinship comes only from lineage overlap, and the child's lineage is not
        // recorded.
        blendInto(parentA, null, parentB, null, target, random);
    }

    /** Full inheritance with the parents' identities, so kinship affects the strain. */
    public static void blendInto(
            GeneContainer parentA,
            @Nullable UUID idA,
            GeneContainer parentB,
            @Nullable UUID idB,
            GeneContainer target,
            RandomSource random
    ) {
        // Strain only applies when at least one parent is modified.
        boolean modifiedLine = parentA.isModified() || parentB.isModified();
        Kinship kinship = kinship(idA, parentA.getLineage(), idB, parentB.getLineage());
        // The parents' stored strain is ignored for unmodified lines, so the child gets 0.
        double childStrain = modifiedLine ? childStrain(parentA.getStrain(), parentB.getStrain(), kinship) : 0.0D;
        // At strain 0.5, max is 0.18*(1-0.3)=0.126 and min is -0.05-0.05=-0.10. Full strain gives
        // 0.072 and -0.15.
        double maxWobble = WOBBLE_MAX * (1.0D - STRAIN_UP_PENALTY * childStrain);
        double minWobble = WOBBLE_MIN - STRAIN_DOWN_PENALTY * childStrain;

        // Both maps are copies taken before target.clear().
        Map<GeneModifierKey, Double> aMap = effective(parentA);
        Map<GeneModifierKey, Double> bMap = effective(parentB);

        // Union of both parents' keys, parent A first.
        LinkedHashSet<GeneModifierKey> keys = new LinkedHashSet<>();
        // Random draws are consumed in this key order, one per registered non-integrity key.
        keys.addAll(aMap.keySet());
        keys.addAll(bMap.keySet());

        target.clear();

        for (GeneModifierKey key : keys) {
            Gene gene = GeneRegistry.getValueOrNull(key.resourceLocation());
            // Unknown ids are dropped without consuming a random draw.
            if (gene == null) continue;

            double aVal = aMap.getOrDefault(key, 0.0D);
            double bVal = bMap.getOrDefault(key, 0.0D);

            double blended;
            if (gene == Genes.GENETIC_INTEGRITY) {
                // Integrity averages exactly and gets no noise.
                blended = (aVal + bVal) / 2.0D;
            } else {
                double stronger = Math.max(aVal, bVal);
                double weaker = Math.min(aVal, bVal);
                // Harvest genes carried by both parents sum instead of blending.
                boolean confirmedIntersection = aVal > 0.0D && bVal > 0.0D
                        && Genes.category(gene) == Genes.Category.HARVEST;
                // For example, 1.0 and 0.5 blend to 0.85, or sum to 1.5 for a harvest gene both
                // parents carry.
                blended = confirmedIntersection ? aVal + bVal : LEAN_TO_STRONGER * stronger + (1.0D - LEAN_TO_STRONGER) * weaker;
                double noise = minWobble + random.nextDouble() * (maxWobble - minWobble);
                if (noise > 0) {
                    // Closeness-to-cap: positive noise shrinks as a positive blend nears its cap
                    // and vanishes at or above it. Uncapped genes are not damped.
                    Double cap = gene.transformer().apply(1e9D, key.operation());
                    if (cap < 1e8D && cap > 0 && blended > 0.0D) {
                        // A blend of 0.75 with a cap of 1 keeps half the noise; at or above the
                        // cap, none is kept.
                        noise *= Math.sqrt(Math.max(0.0D, 1.0D - blended / cap));
                    }
                }
                // Noise scales with magnitude, so a zero blend stays zero. Positive noise moves a
                // negative blend toward zero: -1 with 0.1 gives -0.9.
                blended += Math.abs(blended) * noise;
            }
            // Zero results are not stored.
            if (blended != 0) target.getActiveGeneMap().add(key, blended);
        }

        if (modifiedLine) {
            // A child of a modified parent is modified, one generation past the older parent.
            target.setModified(true);
            // Generation is only set for modified lines.
            target.setGeneration(Math.max(parentA.getGeneration(), parentB.getGeneration()) + 1);
        }
        target.setStrain(childStrain);
        if (childStrain > 0.0D) {
            // This is applied after blending, so it gets no noise. A strain of 0.45 costs 0.045
            // integrity.
            target.getActiveGeneMap().add(Genes.GENETIC_INTEGRITY.id(), GeneOperationType.ADDITIVE, -STRAIN_INTEGRITY_COST * childStrain);
        }

        // Lineage: both parents plus each parent's own two parents. Only recorded when both
        // parent ids are known.
        if (idA != null && idB != null) {
            UUID[] pa = parentA.getLineage();
            UUID[] pb = parentB.getLineage();
            // The layout is both parents, then A's parents, then B's, as kinship reads it.
            target.setLineage(new UUID[]{idA, idB, slot(pa, 0), slot(pa, 1), slot(pb, 0), slot(pb, 1)});
        }

        // This runs after the integrity cost, so strain raises the defect chance.
        GeneDefects.rollAtBirth(target, random); // Low integrity may graft a defect.
    }

    private static Map<GeneModifierKey, Double> effective(GeneContainer g) {
        HashMap<GeneModifierKey, Double> out = new HashMap<>(g.getActiveGeneMap().getBackingMap());
        // Dormant values are summed per key with active ones.
        merge(out, g.getDormantGeneMap()); // Dormant genes are inherited too.
        return out;
    }

    private static void merge(Map<GeneModifierKey, Double> into, GeneMap from) {
        from.getBackingMap().forEach((k, v) -> into.merge(k, v, Double::sum));
    }
}
