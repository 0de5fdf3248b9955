// Stand-in for REI's EntryIngredients: only what this project calls.
package me.shedaniel.rei.api.common.util;

import java.util.Arrays;
import java.util.Collection;

import me.shedaniel.rei.api.common.entry.EntryIngredient;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public final class EntryIngredients {
    private EntryIngredients() {}

    public static EntryIngredient of(ItemStack stack) { return EntryIngredient.of(EntryStacks.of(stack)); }

    public static EntryIngredient of(ItemLike item) { return EntryIngredient.of(EntryStacks.of(item)); }

    public static EntryIngredient ofItemStacks(Collection<ItemStack> stacks) {
        return EntryIngredient.of(stacks.stream().map(EntryStacks::of).toList());
    }

    public static EntryIngredient ofIngredient(Ingredient ingredient) {
        return ofItemStacks(Arrays.asList(ingredient.getItems()));
    }
}
