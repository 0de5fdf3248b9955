package com.sytenia.common.gameplay.gene;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Genetic defects and the birth shock.
 *
 * <p>Defects are grafted only at birth ({@link #rollAtBirth}). The chance of a shock depends on the
 * newborn's genetic {@code integrity}: the lower it is, the more likely a defect.</p>
 */
public final class GeneDefects {

    private GeneDefects() {}

    /** Value at or above which a defect counts as carried. */
    public static final double CARRIED = 0.50D;

    public static final double CHANCE_UNSTABLE = 0.15D; // integrity < -1.0
    public static final double CHANCE_VOLATILE = 0.35D; // integrity < -2.0
    public static final double CHANCE_FATAL    = 0.60D; // integrity < -3.0

    private static final List<Gene> DEFECTS = List.of(
            Genes.PHOTOPHOBIA,
            Genes.BRITTLE_ARMOR,
            Genes.HAEMOPHILIA,
            Genes.STERILE,
            Genes.SHORT_LIVED
    );

    public static List<Gene> all() {
        return DEFECTS;
    }

    public static boolean carries(GeneContainer container, Gene defect) {
        return container.getActiveGeneMap().getValue(defect) >= CARRIED;
    }

    public static double integrity(GeneContainer container) {
        return container.getActiveGeneMap().getValue(Genes.GENETIC_INTEGRITY);
    }

    /**
     * Roll the birth shock for {@code newborn} (already inherited/blended, so {@code integrity}
     * is final). Grafts one random defect it doesn't already carry, setting its
     * {@link GeneOperationType#ADDITIVE} value to 1.0.
     */
    public static void rollAtBirth(GeneContainer newborn, RandomSource random) {
        double integrity = integrity(newborn);
        double chance;
        // The bands are strict and checked worst first. An integrity of -2.5 gives 0.35, while
        // exactly -1.0 rolls nothing.
        if (integrity < -3.0D) chance = CHANCE_FATAL;
        else if (integrity < -2.0D) chance = CHANCE_VOLATILE;
        else if (integrity < -1.0D) chance = CHANCE_UNSTABLE;
        else return;
        // nextDouble is in [0, 1), so the shock happens with probability chance.
        if (random.nextDouble() >= chance) return;

        List<Gene> candidates = new ArrayList<>();
        for (Gene d : DEFECTS) {
            if (!carries(newborn, d)) candidates.add(d);
        }
        // A newborn that already carries every defect gets none.
        if (candidates.isEmpty()) return;
        Gene defect = candidates.get(random.nextInt(candidates.size()));
        // Only the ADDITIVE part is topped up to exactly 1.0; a current value of 0.3 adds 0.7.
        // Other operations are unchanged.
        double current = newborn.getActiveGeneMap().getValue(defect, GeneOperationType.ADDITIVE);
        newborn.getActiveGeneMap().add(defect.id(), GeneOperationType.ADDITIVE, 1.0D - current);
    }
}
