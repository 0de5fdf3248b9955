// Stand-in for EMI's EmiIngredient: only what this project calls.
package dev.emi.emi.api.stack;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.render.EmiRenderable;

/** What one slot accepts: one stack, or a list of stacks it cycles through. */
public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    default boolean isEmpty() { return getEmiStacks().isEmpty(); }

    static EmiIngredient of(List<? extends EmiIngredient> list) {
        if (list.size() == 1) return list.get(0);
        List<EmiStack> stacks = new ArrayList<>();
        for (EmiIngredient ingredient : list) stacks.addAll(ingredient.getEmiStacks());
        List<EmiStack> all = List.copyOf(stacks);
        return () -> all;
    }
}
