/*
 * The freezer resolves one recipe per call, from the current input slot and tank. An item recipe
 * for the input whose result fits the outputs wins; failing that, the first freezing recipe that
 * uses the tank's fluid, finds enough of it and has room for its result is used. work reports that
 * recipe's time, and finish resolves it again, consumes the item count or fluid amount and inserts
 * a copy of the result. accepts and acceptsFluid decide what may enter: an item with its own
 * recipe, or one holding a fluid some recipe uses.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.recipe.FreezerRecipe;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * The freezer's logic.
 *
 * <p>An item recipe on the input slot takes precedence; otherwise a recipe
 * using the tank's fluid runs.
 */
public final class FreezerMachineLogic implements MachineLogic {
    /**
     * The cached check remembers the last matching recipe, so each logic instance keeps its own.
     */
    private final RecipeManager.CachedCheck<SingleRecipeInput, FreezerRecipe> quickCheck =
            RecipeManager.createCheck(HumanRecipes.FREEZING_TYPE.get());

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<FreezerRecipe> item = itemRecipe(machine, level);
        if (item != null) {
            // The fluid path is only consulted when no item recipe can run.
            return item.value().getTime();
        }
        FreezerRecipe fluid = fluidRecipe(machine, level);
        // Zero when neither an item recipe nor a fluid recipe can run.
        return fluid != null ? fluid.getTime() : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        // The recipe is looked up again, so finish acts on the current input and tank and does
        // nothing if no recipe fits any more.
        RecipeHolder<FreezerRecipe> item = itemRecipe(machine, level);
        if (item != null) {
            machine.getInput().shrink(item.value().getInputCount());
            machine.insertOutputs(List.of(item.value().getResult().copy()));
            return;
        }

        FreezerRecipe fluid = fluidRecipe(machine, level);
        if (fluid != null) {
            // fluidRecipe already checked that the tank holds at least this amount.
            machine.removeFluid(fluid.getFluid().amount());
            machine.insertOutputs(List.of(fluid.getResult().copy()));
        }
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // An item recipe, or an item holding a fluid a recipe freezes.
        if (level.getRecipeManager().getRecipeFor(HumanRecipes.FREEZING_TYPE.get(), new SingleRecipeInput(stack), level).isPresent()) {
            return true;
        }
        // An item with no recipe of its own still passes if it holds a fluid some freezing recipe
        // uses; the tank's fill level is not checked here.
        FluidContent held = MachineFluidItems.contained(stack);
        return !held.isEmpty() && acceptsFluid(machine, level, held.fluid());
    }

    @Override
    public boolean acceptsFluid(ElectricMachineBlockEntity machine, Level level, Fluid fluid) {
        // True on the first recipe using the fluid, whatever amount it needs.
        for (RecipeHolder<FreezerRecipe> holder : level.getRecipeManager().getAllRecipesFor(HumanRecipes.FREEZING_TYPE.get())) {
            if (holder.value().usesFluid(fluid)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private RecipeHolder<FreezerRecipe> itemRecipe(ElectricMachineBlockEntity machine, Level level) {
        ItemStack input = machine.getInput();
        if (input.isEmpty()) {
            return null;
        }
        RecipeHolder<FreezerRecipe> recipe = (RecipeHolder) quickCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
        // A recipe whose result would not fit the outputs counts as no match, which lets the fluid
        // path run instead.
        return recipe != null && machine.canInsertOutputs(List.of(recipe.value().getResult().copy())) ? recipe : null;
    }

    @Nullable
    private static FreezerRecipe fluidRecipe(ElectricMachineBlockEntity machine, Level level) {
        FluidContent tank = machine.getFluid();
        if (tank.isEmpty()) {
            return null;
        }
        for (RecipeHolder<FreezerRecipe> holder : level.getRecipeManager().getAllRecipesFor(HumanRecipes.FREEZING_TYPE.get())) {
            FreezerRecipe recipe = holder.value();
            // Recipes are tried in the manager's order; with 800 in the tank, one needing 1000 is
            // skipped and a later one may match.
            if (recipe.usesFluid(tank.fluid()) && tank.amount() >= recipe.getFluid().amount()
                    && machine.canInsertOutputs(List.of(recipe.getResult().copy()))) {
                return recipe;
            }
        }
        return null;
    }
}
