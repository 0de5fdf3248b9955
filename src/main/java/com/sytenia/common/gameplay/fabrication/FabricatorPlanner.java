/*
 * Plans one fabrication of a target item against copies of an internal inventory and a list of
 * network stacks, without changing either list. A recipe index, cached per RecipeManager, maps
 * each result item to a Source built from crafting recipes, with fabricating recipes replacing
 * them. Solver then recursively takes ingredients from the copied storage, makes craftable
 * intermediates, stores surpluses and byproducts back into internal slots, and records shortfalls.
 * plan() compares the solver's storage with the inputs to build a Plan. The Plan reports what was
 * used, what is missing and whether leftovers fit, and can build the output stack.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.storage.ContentsRules;
import com.sytenia.common.gameplay.storage.CrateContents;
import com.sytenia.common.gameplay.storage.CrateItem;
import com.sytenia.common.registry.init.HumanCrates;
import com.sytenia.common.registry.init.HumanFabrication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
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

public final class FabricatorPlanner {
    /**
     * Items with this tag are never made below the top level: the solver reports them as missing
     * even when a recipe exists, though the target itself may still carry it.
     */
    public static final TagKey<Item> RAW = TagKey.create(Registries.ITEM, HumanResources.location("fabricator_raw"));
    /**
     * Only at depth 0, parts whose options all carry this tag are skipped and need nothing from
     * storage.
     */
    public static final TagKey<Item> CHIP_REPLACES = TagKey.create(Registries.ITEM, HumanResources.location("fabricator_chip_replaces"));

    // True only when every option of the ingredient is covered by the chip tag.
    private static boolean chipReplaces(net.minecraft.world.item.crafting.Ingredient ingredient) {
        net.minecraft.world.item.ItemStack[] stacks = ingredient.getItems();
        // An ingredient with no options gives false, so such a part is never skipped.
        if (stacks.length == 0) return false;
        for (net.minecraft.world.item.ItemStack stack : stacks) if (!stack.is(CHIP_REPLACES)) return false;
        return true;
    }

    /**
     * yield is the result count of one batch, parts hold per-batch counts, and fabricating decides
     * which top-level part may take a loaded item.
     */
    public record Source(List<FabricatingRecipe.Part> parts, int yield, boolean fabricating) {
    }

    /**
     * usedInternal is the net drop per item in internal slots, taken is parallel to the network
     * list, steps is the total number of batches and count is how many targets are made.
     */
    public record Plan(
            Map<Item, Integer> usedInternal,
            Map<Item, Integer> usedNetwork,
            Map<Item, Integer> missing,
            List<ItemStack> internal,
            int[] taken,
            boolean fits,
            ItemStack carried,
            int steps,
            int count
    ) {
        public boolean printable() {
            return missing.isEmpty() && fits;
        }

        public ItemStack result(Item item) {
            // count is at least 1, so an empty or zero-count plan still yields one item.
            ItemStack out = new ItemStack(item, Math.max(1, count));
            if (!carried.isEmpty()) {
                // The single loaded item consumed during planning passes its component changes,
                // such as crate contents, to the result.
                out.applyComponents(carried.getComponentsPatch());

                CrateContents contents = out.get(HumanCrates.CRATE_CONTENTS.get());

                // Resize carried crate contents to the slot count of the resulting crate type.
                if (contents != null && out.getItem() instanceof CrateItem crate) {
                    out.set(HumanCrates.CRATE_CONTENTS.get(),
                            new CrateContents(contents.id(), contents.items(), contents.usedSlots(), crate.type().size().slots(), contents.preview()));
                }
            }
            return out;
        }
    }

    /**
     * Keyed weakly by RecipeManager, so a new manager instance gets a fresh index. It is only read
     * and filled through the synchronized index().
     */
    private static final java.util.Map<RecipeManager, java.util.Map<Item, Source>> INDEX = new java.util.WeakHashMap<>();

    private FabricatorPlanner() {
    }

    public static boolean canMake(Level level, Item item) {
        return index(level).containsKey(item);
    }

    /**
     * Unknown items count as a batch of 1, and a yield below 1 is raised to 1.
     */
    public static int batchSize(Level level, Item item) {
        Source source = index(level).get(item);
        return source == null ? 1 : Math.max(1, source.yield());
    }

    public static Plan plan(Level level, Item target, List<ItemStack> internal, List<ItemStack> network) {
        Map<Item, Source> index = index(level);
        Solver solver = new Solver(level, index, internal, network, target);
        int count = batchSize(level, target);
        // The solver works on copies, so the caller's stacks stay as they were; the target is made
        // at depth 0 with an empty cycle path.
        solver.make(target, count, new HashSet<>(), 0);

        List<ItemStack> internalAfter = new ArrayList<>(internal.size());
        // A network slot only ever shrinks (store() writes internal slots only), so taken[i] is
        // never negative; for example, 16 before and 10 after gives 6.
        int[] taken = new int[network.size()];
        Map<Item, Integer> usedNetwork = new LinkedHashMap<>();

        for (int i = 0; i < internal.size(); i++) internalAfter.add(solver.storage.get(i));
        for (int i = 0; i < network.size(); i++) {
            // Storage holds the internal slots first and the network slots after them, in the
            // order the Solver constructor copied them.
            ItemStack after = solver.storage.get(internal.size() + i);
            taken[i] = network.get(i).getCount() - (after.isEmpty() ? 0 : after.getCount());
            if (taken[i] > 0) usedNetwork.merge(network.get(i).getItem(), taken[i], Integer::sum);
        }

        return new Plan(netUse(internal, internalAfter), usedNetwork, solver.missing, internalAfter, taken, solver.fits, solver.carried, solver.steps, count);
    }

    private static synchronized Map<Item, Source> index(Level level) {
        return INDEX.computeIfAbsent(level.getRecipeManager(), manager -> {
            Map<Item, Source> index = new LinkedHashMap<>();
            List<RecipeHolder<CraftingRecipe>> crafting = new ArrayList<>(manager.getAllRecipesFor(RecipeType.CRAFTING));

            // Sort by id so the first crafting recipe per result is picked deterministically.
            crafting.sort((a, b) -> a.id().toString().compareTo(b.id().toString()));

            for (RecipeHolder<CraftingRecipe> holder : crafting) {
                ItemStack output = holder.value().getResultItem(level.registryAccess());
                // Recipes with an empty result or no ingredients cannot be planned and are left
                // out.
                if (output.isEmpty() || holder.value().getIngredients().isEmpty()) continue;
                if (index.containsKey(output.getItem())) continue;

                List<FabricatingRecipe.Part> parts = new ArrayList<>();
                for (net.minecraft.world.item.crafting.Ingredient ingredient : holder.value().getIngredients()) {
                    // Each non-empty grid slot becomes its own part of count 1, so two planks in a
                    // recipe become two parts needing one each.
                    if (!ingredient.isEmpty()) parts.add(new FabricatingRecipe.Part(ingredient, 1));
                }

                index.put(output.getItem(), new Source(parts, output.getCount(), false));
            }

            // Fabricating recipes override crafting recipes for the same result.
            for (RecipeHolder<FabricatingRecipe> holder : manager.getAllRecipesFor(HumanFabrication.FABRICATING_TYPE.get())) {
                ItemStack output = holder.value().getResultItem(level.registryAccess());
                // No containsKey check here, so among several fabricating recipes for one result
                // the last one listed wins.
                if (!output.isEmpty()) index.put(output.getItem(), new Source(holder.value().parts(), output.getCount(), true));
            }

            return index;
        });
    }

    /**
     * before minus after per item: 10 iron before and 4 after gives 6. Items that only grew, such
     * as stored byproducts, go non-positive and are dropped.
     */
    private static Map<Item, Integer> netUse(List<ItemStack> before, List<ItemStack> after) {
        Map<Item, Integer> counts = new LinkedHashMap<>();
        before.forEach(stack -> { if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum); });
        after.forEach(stack -> { if (!stack.isEmpty()) counts.merge(stack.getItem(), -stack.getCount(), Integer::sum); });
        counts.values().removeIf(value -> value <= 0);
        return counts;
    }

    private static final class Solver {
        /**
         * Below this depth every item is treated as missing, which bounds the recursion.
         */
        private static final int MAX_DEPTH = 12;

        private final Map<Item, Source> index;
        private final List<ItemStack> storage = new ArrayList<>();
        private final int internalSlots;
        private final Map<Item, Integer> missing = new LinkedHashMap<>();
        /**
         * For crafting-recipe targets, only a crate target lets top-level parts take a loaded
         * item.
         */
        private final boolean crateTarget;
        private final Item target;
        private boolean fits = true;
        private ItemStack carried = ItemStack.EMPTY;
        private int steps;

        Solver(Level level, Map<Item, Source> index, List<ItemStack> internal, List<ItemStack> network, Item target) {
            this.index = index;
            this.internalSlots = internal.size();
            this.crateTarget = new ItemStack(target).getItem() instanceof CrateItem;
            this.target = target;

            internal.forEach(stack -> storage.add(stack.copy()));
            network.forEach(stack -> storage.add(stack.copy()));
        }

        void make(Item item, int count, Set<Item> path, int depth) {
            Source source = index.get(item);
            // An item is not made when it has no recipe, is too deep, is already on the current
            // path (a cycle), or is RAW below the top level; its full count is reported missing.
            boolean atom = source == null || depth > MAX_DEPTH || path.contains(item) || (depth > 0 && new ItemStack(item).is(RAW));
            if (atom) {
                missing.merge(item, count, Integer::sum);
                return;
            }

            // Ceiling division: a count of 5 with yield 4 needs 2 batches, leaving a surplus of 3.
            int batches = (count + source.yield() - 1) / source.yield();
            // The item stays on the path only while its parts are resolved, so sibling branches
            // may make it again.
            path.add(item);
            steps += batches;

            for (int index = 0; index < source.parts().size(); index++) {
                FabricatingRecipe.Part part = source.parts().get(index);
                if (depth == 0 && chipReplaces(part.ingredient())) continue;
                // At the top level, the first fabricating part (or any part for crate targets) may carry over a loaded item.
                boolean carries = depth == 0 && (source.fabricating() ? index == 0 : crateTarget);
                // Each part is needed once per batch, and nested makes run at depth + 1.
                need(part.ingredient(), part.count() * batches, path, depth + 1, carries);
            }

            path.remove(item);

            // The surplus goes into internal slots; if it does not fit, fits turns false.
            int surplus = batches * source.yield() - count;
            if (surplus > 0) store(new ItemStack(item, surplus));
        }

        void need(Ingredient ingredient, int count, Set<Item> path, int depth, boolean carries) {
            // Storage, and possibly a loaded item, is tried first; only the remainder is made or
            // reported.
            int remaining = count - take(ingredient, count, carries);
            if (remaining > 0) {
                for (ItemStack stack : ingredient.getItems()) {
                    Item item = stack.getItem();
                    // Only the first craftable option that is not on the path and not RAW is made;
                    // the other options are never tried.
                    if (index.containsKey(item) && !path.contains(item) && !stack.is(RAW)) {
                        make(item, remaining, path, depth);
                        // make() covers what remains (only its surplus is stored); what it lacked
                        // is already reported under its own parts.
                        remaining = 0;
                        break;
                    }
                }
            }

            if (remaining > 0) {
                // A shortfall is reported under the ingredient's first option, or under a barrier
                // when it has no options.
                Item display = ingredient.getItems().length > 0 ? ingredient.getItems()[0].getItem() : Items.BARRIER;
                missing.merge(display, remaining, Integer::sum);
            }
        }

        int take(Ingredient ingredient, int count, boolean carries) {
            int got = takeMatching(ingredient, count, false);
            // At most one loaded item is taken per plan, since carried must still be empty; it
            // counts as one unit.
            if (got < count && carries && carried.isEmpty()) got += takeMatching(ingredient, 1, true);
            return got;
        }

        private int takeMatching(Ingredient ingredient, int count, boolean loaded) {
            int got = 0;

            // Slots are scanned in storage order, so internal stacks are used before network ones.
            for (int slot = 0; slot < storage.size() && got < count; slot++) {
                ItemStack stack = storage.get(slot);
                if (stack.isEmpty() || !ingredient.test(stack)) continue;
                // Unloaded passes take only stacks without contents, and loaded passes take only
                // stacks with contents.
                if (ContentsRules.holdsContents(stack) != loaded) continue;
                // A loaded stack must be the same kind as the target, so its contents can sensibly
                // move to the result.
                if (loaded && !sameKind(stack.getItem(), target)) continue;
                int moved = Math.min(count - got, stack.getCount());
                if (loaded) carried = stack.copyWithCount(1);
                // The remainder is read before shrinking. One remainder is stored per moved unit,
                // for example an empty container for each filled one used.
                Item leftover = stack.getItem().getCraftingRemainingItem();
                stack.shrink(moved);
                got += moved;
                // Emptied slots are set to the shared EMPTY stack, which later isEmpty() checks
                // and store() rely on.
                if (stack.isEmpty()) storage.set(slot, ItemStack.EMPTY);
                if (leftover != null) store(new ItemStack(leftover, moved));
            }

            return got;
        }

        // Same item class, and for block items, related block classes.
        private static boolean sameKind(Item source, Item result) {
            if (source.getClass() != result.getClass()) return false;
            if (source instanceof net.minecraft.world.item.BlockItem vertical && result instanceof net.minecraft.world.item.BlockItem target) {
                Class<? extends net.minecraft.world.level.block.Block> a = vertical.getBlock().getClass();
                Class<? extends net.minecraft.world.level.block.Block> b = target.getBlock().getClass();
                // Either block class may be the subclass of the other.
                return a.isAssignableFrom(b) || b.isAssignableFrom(a);
            }
            return true;
        }

        /**
         * Stacks go only into internal slots: matching stacks are topped up first, then empty
         * slots get full-stack chunks, and anything left clears fits.
         */
        void store(ItemStack stack) {
            for (int slot = 0; slot < internalSlots && !stack.isEmpty(); slot++) {
                ItemStack existing = storage.get(slot);
                if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) continue;
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }

            for (int slot = 0; slot < internalSlots && !stack.isEmpty(); slot++) {
                // split() hands out at most one full stack per empty slot, so a large surplus can
                // fill several slots.
                if (storage.get(slot).isEmpty()) storage.set(slot, stack.split(stack.getMaxStackSize()));
            }

            if (!stack.isEmpty()) fits = false;
        }
    }
}
