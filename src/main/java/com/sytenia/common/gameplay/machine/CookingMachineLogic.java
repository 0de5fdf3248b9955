/*
 * Runs a furnace-like electric machine that has one input stack, using recipes of a single cooking
 * recipe type. For the industrial furnace type, raw-block smelting recipes serve as a fallback.
 * work, finish and drawMultiplier each look the recipe up again from the current input, so they
 * see the same recipe while the input is unchanged. work reports the cooking time, finish consumes
 * one input item and stores the output and experience, and drawMultiplier scales power for
 * raw-block recipes.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.recipe.RawBlockSmelting;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * {@link MachineLogic} for furnace-like machines, parameterised by the
 * {@link AbstractCookingRecipe} type they consume.
 */
public final class CookingMachineLogic implements MachineLogic {
    private final Supplier<? extends RecipeType<? extends AbstractCookingRecipe>> recipeType;
    private final RecipeManager.CachedCheck<SingleRecipeInput, AbstractCookingRecipe> quickCheck;

    public CookingMachineLogic(Supplier<? extends RecipeType<? extends AbstractCookingRecipe>> recipeType) {
        this.recipeType = recipeType;
        // The cached check remembers the last matched recipe, which speeds up repeated lookups on
        // the same input.
        this.quickCheck = RecipeManager.createCheck((RecipeType) recipeType.get());
    }

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<AbstractCookingRecipe> recipe = this.recipe(machine, level);
        if (recipe == null) return 0;

        ItemStack result = (recipe.value()).assemble(new SingleRecipeInput(machine.getInput()), level.registryAccess());
        // Returns 0 when the recipe assembles to an empty stack or the outputs cannot take the
        // result; otherwise it returns the recipe's cooking time.
        return !result.isEmpty() && machine.canInsertOutputs(List.of(result)) ? recipe.value().getCookingTime() : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<AbstractCookingRecipe> recipe = this.recipe(machine, level);
        if (recipe == null) return;

        ItemStack input = machine.getInput();
        ItemStack result = (recipe.value()).assemble(new SingleRecipeInput(input), level.registryAccess());
        // The result is assembled before the input is shrunk, because assembly reads that same
        // stack. Only one item of the input is used per finished recipe.
        machine.insertOutputs(List.of(result));
        input.shrink(1);
        machine.addExperience(recipe.value().getExperience());
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        // An empty stack is never accepted. This queries the recipe manager directly rather than
        // quickCheck, so testing a candidate stack does not replace the recipe that quickCheck
        // remembers.
        return !stack.isEmpty()
            && (level.getRecipeManager().getRecipeFor((RecipeType) this.recipeType.get(), new SingleRecipeInput(stack), level).isPresent()
            || this.rawBlockRecipe(level, stack) != null);
    }

    /** Raw-block recipes draw 8x the power; all other recipes draw the base rate. */
    @Override
    public double drawMultiplier(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<AbstractCookingRecipe> recipe = this.recipe(machine, level);
        return RawBlockSmelting.isRawBlockRecipe(recipe) ? 8.0 : 1.0;
    }

    /** The normal cooking recipe if any, else the raw-block fallback. */
    @Nullable
    private RecipeHolder<AbstractCookingRecipe> recipe(ElectricMachineBlockEntity machine, Level level) {
        ItemStack input = machine.getInput();
        if (input.isEmpty()) return null;
        RecipeHolder<AbstractCookingRecipe> match =
            this.quickCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
        return match != null ? match : this.rawBlockRecipe(level, input);
    }

    /** Raw-block recipes apply only to the industrial furnace recipe type. */
    @Nullable
    private RecipeHolder<AbstractCookingRecipe> rawBlockRecipe(Level level, ItemStack input) {
        // The type is compared by identity with the registered industrial furnace type, so every
        // other cooking type gets no raw-block fallback.
        if (this.recipeType.get() != HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get()) return null;
        return (RecipeHolder) RawBlockSmelting.find(level, input).orElse(null);
    }
}
