package com.sytenia.common.gameplay.workstation;

import com.sytenia.common.gameplay.storage.StoredContents;
import com.sytenia.common.registry.tag.HumanItemTags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Cascade crafting for workstation benches.
 *
 * <p>Planning a target takes its ingredients from storage first and, for whatever storage cannot
 * give, recursively crafts intermediates from the bench's own crafting recipes. Surplus made along
 * the way is stored back, and anything that can be neither taken nor crafted is reported as
 * missing.
 */
public final class ElectronicsCrafting
{
    /**
     * Deepest recursion the planner follows; beyond it an item is reported as missing.
     */
    private static final int MAX_DEPTH = 12;

    private ElectronicsCrafting()
    {
    }

    /**
     * A bench this crafts for: the tag of items it lists, the tag of parts it may also craft as
     * intermediates, and the order its listed items are shown in.
     */
    public record Bench(TagKey<Item> list, TagKey<Item> parts, Supplier<List<Item>> order)
    {
        boolean makes(ItemStack stack)
        {
            // A stack belongs to the bench if it is in either tag.
            return stack.is(list) || stack.is(parts);
        }
    }

    /** The electronics bench, the default workstation. */
    public static final Bench ELECTRONICS = new Bench(HumanItemTags.ELECTRONICS, HumanItemTags.ELECTRONICS, List::of);

    /**
     * One item the bench can build, with the recipe that builds it.
     */
    public record Craftable(Item item, RecipeHolder<CraftingRecipe> recipe)
    {
        /** What one craft of this recipe yields. */
        public ItemStack result(Level level)
        {
            // The result is copied so callers can change the count without touching the recipe's
            // own stack.
            return recipe.value().getResultItem(level.registryAccess()).copy();
        }
    }

    /**
     * The outcome of planning one target.
     *
     * @param used what storage gives up over the whole chain, net of anything stored back
     * @param missing items still needed, by the item you would have to supply
     * @param after storage as it stands once the whole chain has run
     * @param fits whether storage can hold the surplus the chain leaves behind
     */
    public record Plan(ItemStack result, Map<Item, Integer> used, Map<Item, Integer> missing, List<ItemStack> after, boolean fits)
    {
        /** Nothing is missing and the surplus fits. */
        public boolean craftable()
        {
            return missing.isEmpty() && fits;
        }
    }

    /**
     * Everything the electronics bench can build from the registered crafting recipes.
     */
    public static List<Craftable> craftables(Level level)
    {
        return craftables(level, ELECTRONICS);
    }

    public static List<Craftable> craftables(Level level, Bench bench)
    {
        var index = recipeIndex(level.getRecipeManager(), level, bench);
        var order = bench.order().get();
        var craftable = new ArrayList<Craftable>();
        for (var entry : index.entrySet())
        {
            // Only items in the bench's list are offered; parts serve as intermediates.
            if (new ItemStack(entry.getKey()).is(bench.list()))
            {
                craftable.add(new Craftable(entry.getKey(), entry.getValue()));
            }
        }
        craftable.sort(Comparator.comparingInt((Craftable c) -> {
            var at = order.indexOf(c.item());
            // Items not in the order sort after every named one. The registry id breaks ties and
            // orders the unnamed items.
            return at < 0 ? Integer.MAX_VALUE : at;
        }).thenComparing(c -> BuiltInRegistries.ITEM.getKey(c.item()).toString()));
        return craftable;
    }

    /**
     * Output item to the crafting recipe that makes it, for every recipe with ingredients whose
     * result belongs to the bench.
     */
    private static Map<Item, RecipeHolder<CraftingRecipe>> recipeIndex(RecipeManager recipes, Level level, Bench bench)
    {
        var index = new LinkedHashMap<Item, RecipeHolder<CraftingRecipe>>();
        for (var recipe : recipes.getAllRecipesFor(RecipeType.CRAFTING))
        {
            var result = recipe.value().getResultItem(level.registryAccess());
            // Empty results, results outside both bench tags, and recipes with no ingredients are
            // left out of the index.
            if (result.isEmpty() || !bench.makes(result) || recipe.value().getIngredients().isEmpty())
            {
                continue;
            }
            // When two recipes make one item, the one with the lower id wins, so the choice is the
            // same on every run.
            index.merge(result.getItem(), recipe, (a, b) -> a.id().toString().compareTo(b.id().toString()) <= 0 ? a : b);
        }
        return index;
    }

    /**
     * Plans a craft of {@code target} against {@code storage} without changing it; the solver works
     * on copies.
     */
    public static Plan plan(Level level, Craftable target, List<ItemStack> storage, int maxStackSize)
    {
        return plan(level, ELECTRONICS, target, storage, maxStackSize);
    }

    public static Plan plan(Level level, Bench bench, Craftable target, List<ItemStack> storage, int maxStackSize)
    {
        var solver = new Solver(level, recipeIndex(level.getRecipeManager(), level, bench), storage, maxStackSize);
        // One craft's worth of the target is requested, so the target itself leaves no surplus.
        solver.craft(target.item(), target.result(level).getCount(), new HashSet<>(), 0);
        // The caller's storage list is passed as "before". The solver changed only its own copies.
        return new Plan(target.result(level), netUse(storage, solver.storage), solver.missing, solver.storage, solver.fits);
    }

    /**
     * What the plan takes out of storage, net: anything returned at the end does not count as used.
     */
    private static Map<Item, Integer> netUse(List<ItemStack> before, List<ItemStack> after)
    {
        var counts = new LinkedHashMap<Item, Integer>();
        for (var stack : before)
        {
            if (!stack.isEmpty())
            {
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        for (var stack : after)
        {
            if (!stack.isEmpty())
            {
                // Example: 10 copper before and 3 after gives 7 used. An item that ends with as
                // many or more than it started nets zero or below.
                counts.merge(stack.getItem(), -stack.getCount(), Integer::sum);
            }
        }
        // Items whose count did not drop, such as surplus that was stored back, are not reported
        // as used.
        counts.values().removeIf(count -> count <= 0);
        return counts;
    }

    /**
     * One pass of the planner. It works on copies, so a plan can be abandoned without anything
     * having to remember to put things back.
     */
    private static final class Solver
    {
        private final Level level;
        private final Map<Item, RecipeHolder<CraftingRecipe>> index;
        private final List<ItemStack> storage;
        private final int maxStackSize;
        private final Map<Item, Integer> missing = new LinkedHashMap<>();
        private boolean fits = true;

        Solver(Level level, Map<Item, RecipeHolder<CraftingRecipe>> index, List<ItemStack> storage, int maxStackSize)
        {
            this.level = level;
            this.index = index;
            this.maxStackSize = maxStackSize;
            // Each stack is copied, so shrink and grow below never reach the caller's stacks.
            this.storage = new ArrayList<>(storage.size());
            for (var stack : storage)
            {
                this.storage.add(stack.copy());
            }
        }

        /**
         * Produces {@code count} of {@code item} by running its recipe, and marks it missing when it
         * has no recipe, is too deep, or would loop. {@code path} is the set of items currently being
         * built above this one in the cascade: re-entering any of them is a loop.
         */
        void craft(Item item, int count, Set<Item> path, int depth)
        {
            var recipe = index.get(item);
            // Depths 0 through MAX_DEPTH are expanded. Anything deeper is missing. Items with no
            // recipe and items already on the path are missing as well.
            if (recipe == null || depth > MAX_DEPTH || path.contains(item))
            {
                missing.merge(item, count, Integer::sum);
                return;
            }

            var made = recipe.value();
            // The floor of 1 keeps the division below from dividing by zero when a recipe reports
            // an empty result.
            int outputPer = Math.max(1, made.getResultItem(level.registryAccess()).getCount());
            // This is ceiling division. Example: needing 5 at 4 per craft gives 2 crafts, and 8 -
            // 5 = 3 surplus goes to storage.
            int crafts = (count + outputPer - 1) / outputPer;

            // Marked for the whole expansion, not just this step: a cycle is two recipes both
            // appearing somewhere below one another, and only remembering the whole chain sees it.
            path.add(item);
            for (var ingredient : made.getIngredients())
            {
                if (!ingredient.isEmpty())
                {
                    // Each ingredient slot is used once per craft, so the demand equals the number
                    // of crafts.
                    need(ingredient, crafts, path, depth + 1);
                }
            }
            // The item leaves the path once its subtree is done, so sibling branches may build it
            // again without that counting as a loop.
            path.remove(item);

            // Crafts come in whole multiples of the recipe's output; the extra goes back to storage.
            int surplus = crafts * outputPer - count;
            if (surplus > 0)
            {
                store(new ItemStack(item, surplus));
            }
        }

        /**
         * Satisfies one ingredient slot of {@code count} crafts. An ingredient is an either-or, so
         * storage is taken first: only what it cannot give is built, and then only by one option,
         * which is the first that has a recipe and is not already part of the chain above.
         */
        void need(Ingredient ingredient, int count, Set<Item> path, int depth)
        {
            int required = count;
            int taken = take(ingredient, required);
            required -= taken;
            if (required <= 0)
            {
                return;
            }

            // Only the first option that has a recipe and is not on the path is tried. The other
            // options are not tried afterwards.
            for (var option : ingredient.getItems())
            {
                var item = option.getItem();
                if (index.containsKey(item) && !path.contains(item))
                {
                    craft(item, required, path, depth);
                    // The sub-craft makes exactly what is required (it stores only the surplus),
                    // and whatever it lacked is already reported under its own ingredients.
                    required = 0;
                    break;
                }
            }

            if (required > 0)
            {
                // Whatever is still lacking is reported under the ingredient's first option.
                var options = ingredient.getItems();
                // An ingredient with no listed items is reported as a barrier.
                var shown = options.length > 0 ? options[0].getItem() : Items.BARRIER;
                missing.merge(shown, required, Integer::sum);
            }
        }

        /** Removes up to {@code count} unprotected items matching {@code ingredient}, returning how many moved. */
        int take(Ingredient ingredient, int count)
        {
            int taken = 0;
            for (int i = 0; i < storage.size() && taken < count; i++)
            {
                var stack = storage.get(i);
                // Protected stacks are never consumed, even when they match.
                if (stack.isEmpty() || !ingredient.test(stack) || StoredContents.isProtected(stack))
                {
                    continue;
                }
                int part = Math.min(count - taken, stack.getCount());
                stack.shrink(part);
                taken += part;
                if (stack.isEmpty())
                {
                    // An emptied slot becomes EMPTY so that later passes skip it and store can
                    // reuse it.
                    storage.set(i, ItemStack.EMPTY);
                }
            }
            return taken;
        }

        /** Puts a product back, merging first and then into empty slots; what fits nowhere clears {@code fits}. */
        void store(ItemStack stack)
        {
            for (var slot : storage)
            {
                if (stack.isEmpty())
                {
                    return;
                }
                if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack))
                {
                    // Room is capped by both the item's own stack limit and the storage limit. If
                    // the slot already exceeds the cap, part is not positive and nothing moves.
                    int room = Math.min(slot.getMaxStackSize(), maxStackSize) - slot.getCount();
                    int part = Math.min(stack.getCount(), room);
                    if (part > 0)
                    {
                        slot.grow(part);
                        stack.shrink(part);
                    }
                }
            }
            for (int i = 0; i < storage.size() && !stack.isEmpty(); i++)
            {
                if (storage.get(i).isEmpty())
                {
                    // Each empty slot receives at most one capped stack. Example: 100 items with a
                    // cap of 64 fill two slots, 64 and then 36.
                    storage.set(i, stack.split(Math.min(stack.getMaxStackSize(), maxStackSize)));
                }
            }
            if (!stack.isEmpty())
            {
                // Once cleared, fits never becomes true again for this plan.
                fits = false;
            }
        }
    }
}
