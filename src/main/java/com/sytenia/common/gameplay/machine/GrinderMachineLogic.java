/*
 * Picks the grinder's job from its single input slot: a matching grinding recipe comes first, and
 * a GrinderDecrafting plan is used only when no recipe matches. work reports a duration only when
 * the outputs would fit. finish resolves the same choice again, consumes the input and inserts the
 * rolled outputs. accepts checks the same two sources but ignores input count and output room, so
 * a stack can be loaded before it can run.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.recipe.GrinderRecipe;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The grinder's two paths: grinding recipes from {@link HumanRecipes#GRINDING_TYPE}, with
 * {@link GrinderDecrafting} as the fixed-time fallback that reduces any item back to raw materials.
 */
public final class GrinderMachineLogic implements MachineLogic {

    /**
     * A cached check remembers the last matching recipe, so the lookups repeated by work and
     * finish on an unchanged input stay cheap.
     */
    private final RecipeManager.CachedCheck<SingleRecipeInput, GrinderRecipe> quickCheck =
            RecipeManager.createCheck(HumanRecipes.GRINDING_TYPE.get());

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<GrinderRecipe> recipe = recipe(machine, level);
        if (recipe != null) {
            // The machine must have room for every result the recipe could yield, not only for one
            // roll, before the recipe's time is returned.
            return machine.canInsertOutputs(recipe.value().allPossibleResults()) ? recipe.value().getTime() : 0;
        }

        ItemStack input = machine.getInput();
        GrinderDecrafting.Plan plan = GrinderDecrafting.plan(level, input);
        // A decrafting job takes a fixed 200 ticks (20 × 10). A plan with inputCount 4 idles on a
        // stack of 3. Room is checked for the plan's full counts, which the durability-scaled roll
        // never exceeds.
        return plan != null && input.getCount() >= plan.inputCount() && machine.canInsertOutputs(plan.outputs())
                ? 20 * 10
                : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        RecipeHolder<GrinderRecipe> recipe = recipe(machine, level);
        if (recipe != null) {
            machine.getInput().shrink(recipe.value().getInputCount());
            machine.insertOutputs(recipe.value().roll(level.random));
            return;
        }

        ItemStack input = machine.getInput();
        GrinderDecrafting.Plan plan = GrinderDecrafting.plan(level, input);
        // The input may have changed since work ran, so the plan and count are checked again
        // before anything is consumed.
        if (plan == null || input.getCount() < plan.inputCount()) {
            return;
        }
        // roll against a copy first so the durability-based yield sees the pre-shrink damage
        List<ItemStack> rolled = GrinderDecrafting.roll(plan, input.copy(), level.random);
        input.shrink(plan.inputCount());
        machine.insertOutputs(rolled);
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        // The lookup is uncached here because the stack being offered is not the loaded input the
        // quick check tracks.
        return !stack.isEmpty()
                && (level.getRecipeManager().getRecipeFor(HumanRecipes.GRINDING_TYPE.get(), new SingleRecipeInput(stack), level).isPresent()
                || GrinderDecrafting.plan(level, stack) != null);
    }

    @Nullable
    private RecipeHolder<GrinderRecipe> recipe(ElectricMachineBlockEntity machine, Level level) {
        ItemStack input = machine.getInput();
        // An empty slot skips the recipe lookup entirely.
        return input.isEmpty()
                ? null
                : quickCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
    }
}
