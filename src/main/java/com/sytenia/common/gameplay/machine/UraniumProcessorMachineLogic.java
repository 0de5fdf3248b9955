/*
 * Plans and runs one pass of a multi-chamber uranium processor. plan refuses an empty block or
 * chambers holding different items. It then groups the matching chambers and takes one item from
 * each chamber used, either by a processing recipe's batches or, when no recipe matches, by dust
 * smelting, and merges the results. work and finish both rebuild the plan, so finish only shrinks
 * chambers and inserts outputs when the merged outputs still fit.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.recipe.UraniumDustSmelting;
import com.sytenia.common.gameplay.recipe.UraniumProcessingRecipe;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Logique dédiée du processeur d'uranium à plusieurs chambres.
 *
 * Le bloc lit toutes les chambres et ne tourne que quand les chambres occupées
 * partagent le même item. Une {@link UraniumProcessingRecipe} consomme des lots
 * de chambres ; à défaut, {@link UraniumDustSmelting} traite chaque chambre.
 */
public final class UraniumProcessorMachineLogic implements MachineLogic {

    @Override
    public int work(ElectricMachineBlockEntity machine, Level level) {
        Plan plan = plan(machine, level);
        // The pass time is the longest time among the groups used by the plan.
        return plan != null && machine.canInsertOutputs(plan.outputs) ? plan.time : 0;
    }

    @Override
    public void finish(ElectricMachineBlockEntity machine, Level level) {
        Plan plan = plan(machine, level);
        if (plan == null || !machine.canInsertOutputs(plan.outputs)) {
            return;
        }
        // take holds 0 or 1 per chamber, so each used chamber loses exactly one item whatever its
        // stack size.
        for (int chamber = 0; chamber < plan.take.length; chamber++) {
            if (plan.take[chamber] > 0) {
                machine.getInput(chamber).shrink(plan.take[chamber]);
            }
        }
        machine.insertOutputs(plan.outputs);
    }

    @Override
    public boolean accepts(ElectricMachineBlockEntity machine, Level level, ItemStack stack) {
        return !stack.isEmpty()
                && (recipeFor(level, stack) != null || !UraniumDustSmelting.resultFor(level, stack).isEmpty());
    }

    /**
     * Balayage des chambres, groupées en lots homogènes par item. On prend des
     * groupes de {@link UraniumProcessingRecipe#getChambers} chambres, les poudres
     * 1 par 1. Sorties fusionnées poussées ensemble.
     */
    @Nullable
    private static Plan plan(ElectricMachineBlockEntity machine, Level level) {
        int chambers = machine.getInputCount();
        boolean anything = false;
        for (int chamber = 0; chamber < chambers; chamber++) {
            if (!machine.getInput(chamber).isEmpty()) {
                anything = true;
                break;
            }
        }
        if (!anything) {
            return null; // bloc vide
        }
        // Toutes les chambres occupées doivent contenir le même item, sinon rien ne tourne.
        ItemStack kind = ItemStack.EMPTY;
        // The first occupied chamber sets the reference item; any later one differing in item or
        // components stops the plan.
        for (int chamber = 0; chamber < chambers; chamber++) {
            ItemStack held = machine.getInput(chamber);
            if (!held.isEmpty()) {
                if (kind.isEmpty()) {
                    kind = held;
                } else if (!ItemStack.isSameItemSameComponents(kind, held)) {
                    return null;
                }
            }
        }
        int[] take = new int[chambers];
        boolean[] grouped = new boolean[chambers];
        List<ItemStack> outputs = new ArrayList<>();
        int time = 0;
        // Because mixed contents were rejected above, this loop forms a single group holding every
        // occupied chamber in ascending index order.
        for (int first = 0; first < chambers; first++) {
            ItemStack stack = machine.getInput(first);
            if (grouped[first] || stack.isEmpty()) {
                continue;
            }
            List<Integer> group = new ArrayList<>(chambers);
            for (int other = first; other < chambers; other++) {
                ItemStack held = machine.getInput(other);
                if (!grouped[other] && !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                    grouped[other] = true;
                    group.add(other);
                }
            }
            RecipeHolder<UraniumProcessingRecipe> recipe = recipeFor(level, stack);
            if (recipe != null) {
                int chambersNeeded = recipe.value().getChambers();
                // Example: five matching chambers and a recipe needing 2 give runs = 2, so group
                // positions 0 to 3 each give one item, the fifth chamber is left alone and the
                // result is added twice; with one chamber, runs is 0 and the group is skipped.
                int runs = group.size() / chambersNeeded;
                if (runs <= 0) {
                    continue;
                }
                for (int used = 0; used < runs * chambersNeeded; used++) {
                    take[group.get(used)] = 1;
                }
                add(outputs, recipe.value().getResult(), runs);
                time = Math.max(time, recipe.value().getTime());
                continue;
            }
            // Only reached when no processing recipe matches; every chamber in the group is
            // smelted, one item each.
            ItemStack smelted = UraniumDustSmelting.resultFor(level, stack);
            if (!smelted.isEmpty()) {
                for (int chamber : group) {
                    take[chamber] = 1;
                }
                add(outputs, smelted, group.size());
                // Dust smelting uses a fixed 200 ticks, combined with other groups by taking the
                // maximum.
                time = Math.max(time, 200);
            }
        }
        // No outputs means nothing could run, which work reports as 0 and finish ignores.
        return outputs.isEmpty() ? null : new Plan(take, outputs, time);
    }

    private static void add(List<ItemStack> outputs, ItemStack result, int times) {
        // Example: a result of count 2 added for 3 runs grows a matching planned stack by 6, or
        // else adds a new copy of count 6; only copies are stored, so growing never changes the
        // recipe's own result.
        int count = result.getCount() * times;
        for (ItemStack planned : outputs) {
            if (ItemStack.isSameItemSameComponents(planned, result)) {
                planned.grow(count);
                return;
            }
        }
        outputs.add(result.copyWithCount(count));
    }

    @Nullable
    private static RecipeHolder<UraniumProcessingRecipe> recipeFor(Level level, ItemStack stack) {
        // Returns the first recipe whose ingredient matches, so recipe order decides when
        // ingredients overlap.
        for (RecipeHolder<UraniumProcessingRecipe> holder
                : level.getRecipeManager()
                        .getAllRecipesFor(HumanRecipes.URANIUM_PROCESSING_TYPE.get())) {
            if (holder.value().getIngredient().test(stack)) {
                return holder;
            }
        }
        return null;
    }

    /** Ce qu'un passage va faire : combien de chaque chambre, quoi pousser, en combien. */
    private record Plan(int[] take, List<ItemStack> outputs, int time) {
    }
}
