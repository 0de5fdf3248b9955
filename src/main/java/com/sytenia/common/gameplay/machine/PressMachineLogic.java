/*
 * Runs a press recipe on the machine's single input stack. work finds the matching recipe through
 * a cached check and reports its time only when every kept output fits. finish repeats that lookup
 * and room test, then consumes the input and hands over the item and fluid results. Results the
 * machine does not keep are dropped.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.recipe.PressRecipe;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Logique « Presse » : le {@link PressRecipe} correspondant à l'input (quick-check
 * mis en cache). L'output n'est posé que s'il entre entièrement.
 */
public final class PressMachineLogic implements MachineLogic {

    /**
     * Shared by work and finish, so repeated lookups on an unchanged input try the last matched
     * recipe first.
     */
    private final RecipeManager.CachedCheck<SingleRecipeInput, PressRecipe> quickCheck =
            RecipeManager.createCheck(HumanRecipes.PRESSING_TYPE.get());

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<PressRecipe> recipe = recipe(machine, level);
        // Zero means there is nothing to run: either no recipe matches the input, or a kept output
        // would not fit.
        return recipe != null && hasRoom(machine, recipe.value()) ? recipe.value().getTime() : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<PressRecipe> recipe = recipe(machine, level);
        // Checked again because the input or output space may have changed since work; the pass
        // then does nothing rather than consume input with nowhere to put the product.
        if (recipe == null || !hasRoom(machine, recipe.value())) {
            return;
        }
        PressRecipe press = recipe.value();
        machine.getInput().shrink(press.getInputCount());
        // sans sortie gardée, le produit de la recette disparaît
        if (machine.keepsItemOutput() && !press.getResult().isEmpty()) {
            machine.insertOutputs(List.of(press.getResult().copy()));
        }
        if (machine.keepsFluidOutput() && !press.getFluid().isEmpty()) {
            machine.addFluid(press.getFluid().fluid(), press.getFluid().amount());
        }
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        // Only asks whether the stack matches some press recipe, not whether outputs would fit.
        return !stack.isEmpty()
                && level.getRecipeManager()
                        .getRecipeFor(HumanRecipes.PRESSING_TYPE.get(),
                                new SingleRecipeInput(stack), level)
                        .isPresent();
    }

    // une sortie vide ou non gardée compte toujours comme ayant la place
    private static boolean hasRoom(ElectricMachineBlockEntity machine, PressRecipe press) {
        ItemStack item = press.getResult();
        FluidContent fluid = press.getFluid();
        // Example: a recipe with no item result and 250 mB of fluid, on a machine that keeps fluid
        // but has 200 mB of room, gives itemFits true and fluidFits false, so work returns 0.
        boolean itemFits = item.isEmpty() || !machine.keepsItemOutput()
                || machine.canInsertOutputs(List.of(item.copy()));
        boolean fluidFits = fluid.isEmpty() || !machine.keepsFluidOutput()
                || machine.fluidRoom(fluid.fluid()) >= fluid.amount();
        return itemFits && fluidFits;
    }

    @Nullable
    private RecipeHolder<PressRecipe> recipe(ElectricMachineBlockEntity machine, Level level) {
        ItemStack input = machine.getInput();
        return input.isEmpty() ? null
                : quickCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
    }
}
