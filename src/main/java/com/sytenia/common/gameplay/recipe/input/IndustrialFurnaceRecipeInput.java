/*
 * Wraps one item stack as a recipe input, so recipe matching sees a single slot holding that
 * stack.
 */
package com.sytenia.common.gameplay.recipe.input;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

import org.jetbrains.annotations.NotNull;

// A single-stack recipe input for the industrial furnace
public record IndustrialFurnaceRecipeInput(ItemStack stack) implements RecipeInput {
    @Override
    public @NotNull ItemStack getItem(int slot) {
        // The slot index is ignored, so any index returns this same stack.
        return stack;
    }

    @Override
    public int size() {
        return 1;
    }
}
