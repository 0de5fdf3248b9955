// Stand-in for Minecraft 1.21.1's AdvancementProgress: only what this project calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has met; done when all are. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> met = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = List.copyOf(criteria); }

    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && met.add(criterion); }

    public boolean isDone() { return !criteria.isEmpty() && met.containsAll(criteria); }

    public Iterable<String> getRemainingCriteria() {
        List<String> left = new ArrayList<>(criteria);
        left.removeAll(met);
        return left;
    }
}
