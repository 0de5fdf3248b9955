package com.sytenia.common.gameplay.gene;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * <p><b>Advanced genes</b> are abilities that qualify when every base gene of their
 * <em>recipe</em> reaches at least {@value #THRESHOLD} of its cap in the
 * {@link GeneContainer#getActiveGeneMap() active} gene map. Engineered advanced genes
 * ({@link GeneContainer#getEngineeredGenes}) are always active.</p>
 *
 * <p>Every advanced gene belongs to exactly one category, and a category holds at most one
 * <em>active</em> gene at a time. An engineered gene holds its category outright. Otherwise a gene
 * that declares {@link Definition#replaces()} beats the gene it replaces, and between other genes
 * the higher average recipe fraction wins. Qualifying genes that lose are <em>blocked</em>.</p>
 */
public final class AdvancedGenes {

    private AdvancedGenes() {
    }

    public enum AdvancedCategory {
        COMBAT, MOVEMENT, BODY
    }

    /**
     * A recipe gene counts only when its active value divided by its cap is at least this. For
     * example, a value of 6 with a cap of 10 just passes.
     */
    public static final double THRESHOLD = 0.6;

    public enum Status { ACTIVE, INACTIVE, BLOCKED }

    public record Definition(Gene gene, AdvancedCategory category, List<Gene> recipe,
                             @Nullable Gene replaces) {
    }

    /**
     * Order matters to evaluate. A tie keeps the earlier definition. A replacement only wins if
     * the gene it replaces holds the category when the replacement is reached, so define a
     * replacement after its target.
     */
    private static final List<Definition> DEFINITIONS = new ArrayList<>();

    static {
        // Combat
        define(Genes.BERSERKER, AdvancedCategory.COMBAT, null, Genes.ATTACK_SPEED,
                Genes.ATTACK_DAMAGE);
        define(Genes.HEMOPHAGE, AdvancedCategory.COMBAT, null, Genes.REGENERATION,
                Genes.ATTACK_DAMAGE);
        define(Genes.AMBUSHER, AdvancedCategory.COMBAT, null, Genes.STEALTH,
                Genes.NIGHT_VISION);
        define(Genes.REACH, AdvancedCategory.COMBAT, null, Genes.KEEN_SENSES,
                Genes.ATTACK_SPEED);

        // Movement
        define(Genes.LEAPER, AdvancedCategory.MOVEMENT, null, Genes.JUMP_HEIGHT,
                Genes.FALL_RESISTANCE);
        define(Genes.MOONWALKER, AdvancedCategory.MOVEMENT, Genes.LEAPER, Genes.JUMP_HEIGHT,
                Genes.FALL_RESISTANCE, Genes.LIGHTWEIGHT);
        define(Genes.AMPHIBIOUS, AdvancedCategory.MOVEMENT, null, Genes.SWIM_SPEED,
                Genes.AIR_CAPACITY);
        define(Genes.PHASE_STEP, AdvancedCategory.MOVEMENT, null, Genes.WARP, Genes.STEALTH);
        define(Genes.CLIMBING, AdvancedCategory.MOVEMENT, null, Genes.LIGHTWEIGHT,
                Genes.JUMP_HEIGHT);

        // Body
        define(Genes.PHOTOSYNTHESIS, AdvancedCategory.BODY, null, Genes.REGENERATION,
                Genes.METABOLISM);
        define(Genes.ECHOLOCATION, AdvancedCategory.BODY, null, Genes.NIGHT_VISION,
                Genes.KEEN_SENSES);
        define(Genes.VOLATILE_ACID, AdvancedCategory.BODY, null, Genes.ACID_VOLATILITY,
                Genes.CORROSIVE_DAMAGE);
    }

    private static void define(Gene gene, AdvancedCategory category, @Nullable Gene replaces,
                               Gene... recipe) {
        // List.of copies the varargs array and rejects null recipe entries.
        DEFINITIONS.add(new Definition(gene, category, List.of(recipe), replaces));
    }

    public static List<Definition> definitions() {
        return Collections.unmodifiableList(DEFINITIONS);
    }

    @Nullable
    public static Definition definition(Gene gene) {
        // Returns the first matching definition, or null for a gene that is not advanced.
        for (Definition d : DEFINITIONS) {
            if (d.gene() == gene) {return d;}
        }
        return null;
    }

    /** The computed advanced-gene state for one entity snapshot. */
    public record State(Map<Gene, Status> statuses, Set<Gene> engineered) {
        public static final State NONE = new State(Map.of(), Set.of());

        public boolean isActive(Gene gene) {
            return this.statuses.get(gene) == Status.ACTIVE;
        }

        public Status status(Gene gene) {
            // Genes without a definition read as INACTIVE.
            return this.statuses.getOrDefault(gene, Status.INACTIVE);
        }

        public boolean isEngineered(Gene gene) {return this.engineered.contains(gene);}

        public boolean anyActive() {
            return this.statuses.containsValue(Status.ACTIVE);
        }
    }

    /**
     * Compute every definition's status for {@code container}, including the per-category
     * superiority pick. Pure: no mutation.
     */
    public static State evaluate(GeneContainer container) {
        GeneMap map = container.getActiveGeneMap();
        Set<Gene> engineered = container.getEngineeredGenes();

        LinkedHashMap<Gene, Status> statuses = new LinkedHashMap<>();
        EnumMap<AdvancedCategory, Definition> bestPerCategory = new EnumMap<>(AdvancedCategory.class);
        EnumMap<AdvancedCategory, Double> bestScore = new EnumMap<>(AdvancedCategory.class);

        // Seed the per-category best with engineered advanced genes; the maximum score means
        // no qualifying gene can outscore them.
        List<Definition> qualified = new ArrayList<>();
        for (Definition def : DEFINITIONS) {
            if (engineered.contains(def.gene())) {
                // If two engineered genes share a category, the later definition holds it.
                bestPerCategory.put(def.category(), def);
                // MAX_VALUE also marks the holder as engineered; the first pass reads it as
                // structural.
                bestScore.put(def.category(), Double.MAX_VALUE);
            }
        }

        // First pass: which advanced genes qualify, and among qualifiers which wins its category.
        for (Definition def : DEFINITIONS) {
            // Every definition gets an entry, in definition order, before any entry becomes
            // BLOCKED or ACTIVE.
            statuses.put(def.gene(), Status.INACTIVE);
            double score = 0.0;
            boolean ok = true;
            for (Gene base : def.recipe()) {
                double cap = Genes.cap(base);
                // A cap of zero or less counts as unmet instead of dividing by zero.
                double ratio = cap > 0.0 ? map.getValue(base) / cap : 0.0;
                if (ratio < THRESHOLD) {
                    ok = false;
                    break;
                }
                score += ratio;
            }
            if (!ok || engineered.contains(def.gene())) {continue;} // already engineered → already holds its category
            qualified.add(def);
            // This is the average fraction over the recipe. For example, 0.8 and 0.6 of cap give
            // 0.7.
            score /= def.recipe().size();

            Definition current = bestPerCategory.get(def.category());
            Double currentBest = bestScore.getOrDefault(def.category(), -1.0);
            boolean superior;
            // An engineered holder is never unseated. The replace branch excludes it, and no score
            // can exceed MAX_VALUE.
            boolean structural = currentBest == Double.MAX_VALUE;
            if (current == null) {
                superior = true;
            } else if (def.replaces() != null && def.replaces() == current.gene() && !structural) {
                // A gene with a declared target knocks out the gene it replaces, but an
                // engineered gene keeps its place even if a replacement qualifies.
                superior = true;
            } else if (current.replaces() != null && current.replaces() == def.gene()) {
                // The current winner replaces this gene, so it never loses to it.
                superior = false;
            } else {
                // The comparison is strictly greater, so a tie keeps the current winner.
                superior = score > currentBest;
            }
            if (superior) {
                bestPerCategory.put(def.category(), def);
                bestScore.put(def.category(), score);
            }
        }

        // Second pass: qualifiers are blocked unless they won their category; winners are active.
        for (Definition def : qualified) {
            // Every qualifier is marked blocked first, and the winners loop then overwrites the
            // winners. The two loops must stay in this order.
            statuses.put(def.gene(), Status.BLOCKED);
        }
        for (Definition winner : bestPerCategory.values()) {
            // Engineered winners become ACTIVE here even when their recipe is unmet.
            statuses.put(winner.gene(), Status.ACTIVE);
        }
        // Set.copyOf snapshots the engineered set and throws on a null element.
        return new State(Collections.unmodifiableMap(statuses), Set.copyOf(engineered));
    }
}
