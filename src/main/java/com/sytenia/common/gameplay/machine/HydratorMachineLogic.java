/*
 * Runs one of two hydrator jobs. If the loaded input has a hydrating recipe and there is enough
 * water and output room, the job consumes the input and the recipe's water and yields its result.
 * Otherwise the job tops up the tank with water, needing no input at all. work and finish both go
 * through floodable, so the check is made again when the job completes.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.recipe.HydratorRecipe;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * The hydrator's jobs: floodable inputs from {@link HumanRecipes#HYDRATING_TYPE}, and otherwise
 * refilling its tank with water a portion at a time while there is room.
 */
public final class HydratorMachineLogic implements MachineLogic {

    private final RecipeManager.CachedCheck<SingleRecipeInput, HydratorRecipe> quickCheck =
            RecipeManager.createCheck(HumanRecipes.HYDRATING_TYPE.get());

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<HydratorRecipe> flood = floodable(machine, level);
        if (flood != null) {
            return flood.value().getTime();
        }
        // With no floodable input, the job refills water for WATER_TICKS whenever the tank has any
        // room for water, and idles otherwise.
        return machine.fluidRoom(Fluids.WATER) > 0 ? WATER_TICKS : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<HydratorRecipe> flood = floodable(machine, level);
        if (flood != null) {
            HydratorRecipe recipe = flood.value();
            // The input, the water and the output are settled together in one step, after
            // floodable has confirmed that the water and the output room are both there.
            machine.getInput().shrink(recipe.getInputCount());
            machine.removeFluid(recipe.getWater());
            machine.insertOutputs(List.of(recipe.getResult().copy()));
            return;
        }
        int room = machine.fluidRoom(Fluids.WATER);
        if (room > 0) {
            // The refill is capped by the remaining room: with 100 mB of room it adds 100 rather
            // than 250.
            machine.addFluid(Fluids.WATER, Math.min(WATER_PER_JOB, room));
        }
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        // Only the recipe match is checked, so an input may be loaded while the tank is still too
        // low to flood it.
        return !stack.isEmpty()
                && level.getRecipeManager().getRecipeFor(HumanRecipes.HYDRATING_TYPE.get(), new SingleRecipeInput(stack), level).isPresent();
    }

    /** The flooding recipe for the loaded input, or null — water must be present, output must fit. */
    @Nullable
    private RecipeHolder<HydratorRecipe> floodable(ElectricMachineBlockEntity machine, Level level) {
        ItemStack input = machine.getInput();
        if (input.isEmpty()) {
            return null;
        }
        RecipeHolder<HydratorRecipe> recipe = quickCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
        if (recipe == null) {
            return null;
        }
        FluidContent water = machine.getFluid();
        // A recipe asking for 0 or less water runs whatever the tank holds. Otherwise the tank
        // must hold water in at least that amount: a 500 mB recipe with 300 mB in the tank fails,
        // so the machine refills instead.
        boolean enoughWater = recipe.value().getWater() <= 0
                || water.fluid().isSame(Fluids.WATER) && water.amount() >= recipe.value().getWater();
        // The result is copied so the room check never touches the recipe's own stack.
        return enoughWater && machine.canInsertOutputs(List.of(recipe.value().getResult().copy())) ? recipe : null;
    }

    static final int WATER_PER_JOB = 250;
    static final int WATER_TICKS = 20;
}
