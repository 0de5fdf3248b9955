// Stand-in for EMI's EmiRegistry: only what this project calls.
package dev.emi.emi.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.world.item.crafting.RecipeManager;

/** Collects what plugins add: categories, workstations per category and recipes. */
public class EmiRegistry {
    private final RecipeManager recipeManager;
    private final List<EmiRecipeCategory> categories = new ArrayList<>();
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final List<EmiRecipe> recipes = new ArrayList<>();

    /**
     * EMI's own EmiRegistry is an interface that EMI's runtime supplies to plugins. This stub is a
     * plain class built over the recipe manager it is given.
     */
    public EmiRegistry(RecipeManager recipeManager) { this.recipeManager = recipeManager; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public void addCategory(EmiRecipeCategory category) { categories.add(category); }

    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    public void addRecipe(EmiRecipe recipe) { recipes.add(recipe); }

    public List<EmiRecipeCategory> getCategories() { return Collections.unmodifiableList(categories); }

    public List<EmiRecipe> getRecipes() { return Collections.unmodifiableList(recipes); }
}
