package com.sytenia.common.gameplay.recipe;

import com.sytenia.common.registry.init.HumanRecipes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * A smelting recipe of the industrial furnace (the fuel one and the electric one), read from the
 * mod's data through the "avp_human:industrial_furnace" serializer; RawBlockSmelting derives more.
 */
public class IndustrialFurnaceRecipe extends AbstractCookingRecipe {

    public IndustrialFurnaceRecipe(String group, CookingBookCategory category, Ingredient ingredient,
                                   ItemStack result, float experience, int cookingTime) {
        super(HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get(), group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_SERIALIZER.get();
    }
}
