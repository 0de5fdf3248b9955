// Stand-in for EMI's SlotWidget: only what this project calls.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

import org.jetbrains.annotations.Nullable;

/** A slot showing an ingredient; with a recipe context it is that recipe's output slot. */
public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private @Nullable EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        super(x, y);
        this.stack = stack;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public @Nullable EmiRecipe getRecipe() { return recipe; }
}
