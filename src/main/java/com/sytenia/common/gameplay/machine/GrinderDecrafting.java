package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.storage.ContentsRules;
import com.sytenia.common.registry.tag.HumanItemTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Generic grinding of any item by reversing how it is made — the fallback behind the grinder's
 * own recipes.
 *
 * <p>Two reversals, both derived from the game's own recipes:
 *
 * <ul>
 *   <li>{@link #cheapestCrafting} — reverse a non-special crafting recipe into the grid's
 *       materials. Recipes using anything with a crafting remainder (buckets, bowls) are skipped.
 *       Of all usable recipes the cheapest per produced item wins.</li>
 *   <li>{@link #smithing} — reverse a smithing transform into its addition plus its base item,
 *       the base itself decomposed further when a plan for it exists.</li>
 * </ul>
 *
 * <p>Plans are memoised per item against the live recipe manager, whose instance changes on any
 * data reload — so reloading data rebuilds the bill of materials automatically.
 */
public final class GrinderDecrafting {

    /**
     * The decrafting of one item: {@code inputCount} items yield {@code outputs} raw.
     * {@code mainMaterial} is the output type to guarantee a minimum of one — the principal
     * material, so a busted item always nets at least one of its stuff back.
     */
    public record Plan(int inputCount, List<ItemStack> outputs, Item mainMaterial) {
    }

    /**
     * Keyed weakly by recipe manager, so the manager a reload replaces can be collected with its
     * plans. Empty Optionals cache "no plan" so irreducible items are not rebuilt.
     */
    private static final Map<RecipeManager, Map<Item, Optional<Plan>>> CACHE = new WeakHashMap<>();

    private GrinderDecrafting() {
    }

    /**
     * The decrafting of {@code input}, or null when nothing plausible yields it. An item holding
     * contents (a filled backpack, a full canister) is never reducible — the recipe covers its
     * empty self, so grinding the filled one would silently delete what it carries.
     */
    @Nullable
    public static synchronized Plan plan(Level level, ItemStack input) {
        if (input.isEmpty() || input.is(HumanItemTags.NO_DECRAFT)) {
            return null;
        }
        if (ContentsRules.holdsContents(input)) {
            return null;
        }
        // Only the requested item's plan is stored; bases resolved while reversing smithing are
        // rebuilt each time, not cached.
        Map<Item, Optional<Plan>> manager = CACHE.computeIfAbsent(level.getRecipeManager(), key -> new HashMap<>());
        return manager.computeIfAbsent(input.getItem(), item -> Optional.ofNullable(build(level, item, new HashSet<>())))
                .orElse(null);
    }

    @Nullable
    private static Plan build(Level level, Item item, Set<Item> visiting) {
        // An item already on the path yields null, which smithing treats as "keep the base whole".
        if (!visiting.add(item)) {
            return null; // cyclic dependency
        }

        // Any usable crafting recipe wins over smithing, however cheap the smithing reversal would
        // be.
        Plan crafting = cheapestCrafting(level, item);
        return crafting != null ? crafting : smithing(level, item, visiting);
    }

    @Nullable
    private static Plan cheapestCrafting(Level level, Item item) {
        Plan best = null;
        double bestCost = Double.MAX_VALUE;
        String bestId = null; // tie-break keeps the pick independent of recipe-map order

        for (RecipeHolder<CraftingRecipe> holder : level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = holder.value();
            ItemStack result = recipe.getResultItem(level.registryAccess());
            // Special recipes have no fixed grid to reverse, and an empty result gives nothing to
            // match.
            if (result.isEmpty() || result.getItem() != item || recipe.isSpecial()) {
                continue;
            }

            LinkedHashMap<Item, Integer> counts = new LinkedHashMap<>();
            boolean usable = true;

            for (Ingredient ingredient : recipe.getIngredients()) {
                // Empty grid cells carry no material.
                if (ingredient.isEmpty()) {
                    continue;
                }
                ItemStack[] options = ingredient.getItems();
                // An ingredient matching no item cannot be reversed, so the whole recipe is
                // dropped.
                if (options.length == 0) {
                    usable = false;
                    break;
                }
                // an ambiguous ingredient reverses to its first choice — good enough for junk parts
                Item material = options[0].getItem();
                if (material.hasCraftingRemainingItem()) {
                    usable = false; // crafted with the tool, not of it
                    break;
                }
                counts.merge(material, 1, Integer::sum);
            }

            // A recipe with no materials would grind into nothing.
            if (!usable || counts.isEmpty()) {
                continue;
            }

            int total = counts.values().stream().mapToInt(Integer::intValue).sum();
            // Cost per produced item: 2 materials making 4 results cost 0.5 and beat 1 material
            // making 1 (1.0).
            double cost = (double) total / result.getCount();
            String id = holder.id().toString();

            // The first usable recipe always beats Double.MAX_VALUE, so bestId is set before
            // compareTo can see null.
            if (cost < bestCost || (cost == bestCost && id.compareTo(bestId) < 0)) {
                bestCost = cost;
                bestId = id;
                // inputCount is the recipe's batch size, so a whole batch of results is consumed
                // per job.
                best = toPlan(result.getCount(), counts);
            }
        }
        return best;
    }

    private static Plan toPlan(int inputCount, Map<Item, Integer> counts) {
        ArrayList<ItemStack> outputs = new ArrayList<>();
        Item main = null;
        // Starting at -1 guarantees the first entry is taken; on a tie the earlier entry in
        // insertion order stays main.
        int mainCount = -1;
        for (Map.Entry<Item, Integer> entry : counts.entrySet()) {
            outputs.add(new ItemStack(entry.getKey(), entry.getValue()));
            if (entry.getValue() > mainCount) {
                mainCount = entry.getValue();
                main = entry.getKey();
            }
        }
        // The plan is cached and shared, so its outputs list is immutable.
        return new Plan(inputCount, List.copyOf(outputs), main);
    }

    @Nullable
    private static Plan smithing(Level level, Item item, Set<Item> visiting) {
        // The first matching transform recipe wins; unlike crafting, no cost is compared.
        for (RecipeHolder<SmithingRecipe> holder : level.getRecipeManager().getAllRecipesFor(RecipeType.SMITHING)) {
            SmithingRecipe rawRecipe = holder.value();
            if (!(rawRecipe instanceof SmithingTransformRecipe recipe)) {
                continue; // only transform recipes are reversed
            }
            if (recipe.getResultItem(level.registryAccess()).getItem() != item) {
                continue;
            }

            // the concrete base/addition items behind the ingredient predicates
            Item base = null;
            Item addition = null;
            // Picks the first item in registry order accepted by each predicate; the template is
            // never reversed.
            for (Item candidate : BuiltInRegistries.ITEM) {
                if (candidate == Items.AIR) {
                    continue;
                }
                ItemStack probe = new ItemStack(candidate);
                // A candidate fills at most one role per pass; base is tried first.
                if (base == null && recipe.isBaseIngredient(probe)) {
                    base = candidate;
                } else if (addition == null && recipe.isAdditionIngredient(probe)) {
                    addition = candidate;
                }
                if (base != null && addition != null) {
                    break;
                }
            }
            if (base == null || addition == null) {
                continue;
            }

            LinkedHashMap<Item, Integer> counts = new LinkedHashMap<>();
            // Addition goes first, so it stays main when it ties with a base material's count.
            counts.put(addition, 1);

            Plan basePlan = build(level, base, visiting);
            if (basePlan != null) {
                for (ItemStack output : basePlan.outputs()) {
                    counts.merge(output.getItem(), output.getCount(), Integer::sum);
                }
            } else {
                counts.merge(base, 1, Integer::sum);
            }

            // One smithed item is ground per job.
            return toPlan(1, counts);
        }
        return null;
    }

    /**
     * Roll the yield, scaled by the input's remaining durability; fractional parts are rolled at
     * random. The main material is forced to at least one, so a busted item always nets its
     * principal substance back.
     */
    public static List<ItemStack> roll(Plan plan, ItemStack input, RandomSource random) {
        double fraction = 1.0;
        if (input.isDamageableItem() && input.getMaxDamage() > 0) {
            // Example: max 250, damage 100 gives 0.6; the max keeps the fraction from going
            // negative.
            fraction = Math.max(0., 1. - ((double) input.getDamageValue() / input.getMaxDamage()));
        }

        ArrayList<ItemStack> out = new ArrayList<>();
        for (ItemStack material : plan.outputs()) {
            double expected = material.getCount() * fraction;
            int rolled = (int) Math.floor(expected);
            // Example: expected 2.4 gives 2, plus one more with 40% chance.
            if (random.nextDouble() < expected - rolled) {
                rolled++;
            }
            if (material.getItem() == plan.mainMaterial()) {
                // Applies even at zero remaining durability.
                rolled = Math.max(1, rolled);
            }
            // Materials that rolled zero are left out.
            if (rolled > 0) {
                out.add(new ItemStack(material.getItem(), rolled));
            }
        }
        return out;
    }
}
