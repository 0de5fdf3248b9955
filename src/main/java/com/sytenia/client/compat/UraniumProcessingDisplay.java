/*
 * Builds the rows for a uranium processing display. Every registered processing recipe becomes one
 * row first. Then each dust from UraniumDustSmelting gets a fallback row, unless some row built
 * earlier already accepts that dust. Fallback rows use 4 chambers, a time of 200 and four times
 * the smelted result.
 */
package com.sytenia.client.compat;

import com.sytenia.common.gameplay.recipe.UraniumDustSmelting;
import com.sytenia.common.gameplay.recipe.UraniumProcessingRecipe;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public record UraniumProcessingDisplay(Ingredient input, int chambers, ItemStack output, int time) {
    public static List<UraniumProcessingDisplay> all(RecipeManager rm, RegistryAccess ra) {
        List<UraniumProcessingDisplay> out = new ArrayList<>();
        for (RecipeHolder<UraniumProcessingRecipe> holder :
                rm.getAllRecipesFor(HumanRecipes.URANIUM_PROCESSING_TYPE.get())) {
            UraniumProcessingRecipe r = holder.value();
            // The result is copied so that a display row never holds the same stack object that
            // the recipe keeps.
            out.add(new UraniumProcessingDisplay(r.getIngredient(), r.getChambers(), r.getResult().copy(), r.getTime()));
        }
        // Dusts without their own processing recipe fall back to their smelting result, four per run.
        for (Map.Entry<Item, ItemStack> entry : UraniumDustSmelting.all(rm, ra).entrySet()) {
            ItemStack dust = new ItemStack(entry.getKey());
            // The check runs against every row built so far, including fallback rows added earlier
            // in this loop, so a dust is listed at most once. It tests a single-count stack of the
            // dust against each row's ingredient.
            boolean duplicate = out.stream().anyMatch(d -> d.input().test(dust));
            if (!duplicate) {
                // copyWithCount leaves the smelting result untouched. For example, a result of 2
                // ingots becomes a run output of 8.
                ItemStack runOutput = entry.getValue().copyWithCount(entry.getValue().getCount() * 4);
                out.add(new UraniumProcessingDisplay(
                        Ingredient.of(entry.getKey()), 4, runOutput, 200));
            }
        }
        return out;
    }
}
