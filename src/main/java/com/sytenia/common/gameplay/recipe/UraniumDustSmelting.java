package com.sytenia.common.gameplay.recipe;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Derives the smelting results of uranium dusts straight from the recipe manager.
 *
 * <p>Nothing is authored in JSON: for every item carrying the {@code c:dusts/uranium} tag we
 * ask the recipe manager which smelting recipe consumes it, and store that recipe's own result.
 */
public final class UraniumDustSmelting {

    /** The tag whose items are looked up. */
    public static final TagKey<Item> URANIUM_DUSTS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "dusts/uranium"));

    /**
     * The table is valid only while recipes.getRecipes() returns this same source object, compared
     * by identity.
     */
    private record Entry(Object source, Map<Item, ItemStack> table) {}

    /** Item -> smelt output, per recipe manager, rebuilt when the recipe set changes. */
    private static final Map<RecipeManager, Entry> CACHE = new WeakHashMap<>();

    private UraniumDustSmelting() {}

    /** A copy of what this dust smelts into, or EMPTY. */
    public static ItemStack resultFor(Level level, ItemStack input) {
        // Unlike RawBlockSmelting, this lookup is not restricted to the server side.
        if (level == null || input.isEmpty()) {
            return ItemStack.EMPTY;
        }
        Map<Item, ItemStack> table = table(level.getRecipeManager(), level.registryAccess());
        ItemStack result = table.get(input.getItem());
        // Returns a copy because the cached stack is shared by every caller.
        return result == null ? ItemStack.EMPTY : result.copy();
    }

    /** Every uranium dust with a smelting recipe, mapped to its output. */
    public static Map<Item, ItemStack> all(RecipeManager recipes, RegistryAccess registryAccess) {
        // The map itself is unmodifiable, but its values are the cached stacks rather than copies,
        // so callers must not modify them.
        return Map.copyOf(table(recipes, registryAccess));
    }

    /**
     * The method is synchronized because CACHE is a plain WeakHashMap shared by all callers.
     */
    private static synchronized Map<Item, ItemStack> table(RecipeManager recipes, RegistryAccess registryAccess) {
        Object source = recipes.getRecipes();
        Entry entry = CACHE.get(recipes);
        if (entry == null || entry.source() != source) {
            entry = new Entry(source, build(recipes, registryAccess));
            CACHE.put(recipes, entry);
        }
        return entry.table();
    }

    private static Map<Item, ItemStack> build(RecipeManager recipes, RegistryAccess registryAccess) {
        Map<Item, ItemStack> table = new LinkedHashMap<>();
        // Seed from the tag; the first smelting recipe whose first ingredient accepts the dust
        // and has a non-empty result wins.
        Optional<HolderSet.Named<Item>> uraniumDusts = BuiltInRegistries.ITEM.getTag(URANIUM_DUSTS);
        if (uraniumDusts.isEmpty()) {
            return table;
        }
        for (Holder<Item> holder : uraniumDusts.get()) {
            ItemStack dust = new ItemStack(holder.value());
            for (RecipeHolder<?> recipe : recipes.getAllRecipesFor(RecipeType.SMELTING)) {
                Recipe<?> smelting = recipe.value();
                // Only the first ingredient is tested, and a recipe with no ingredients is
                // skipped.
                if (smelting.getIngredients().isEmpty() || !smelting.getIngredients().get(0).test(dust)) {
                    continue;
                }
                ItemStack result = smelting.getResultItem(registryAccess);
                if (!result.isEmpty()) {
                    table.put(holder.value(), result.copy());
                    // Stops at the first match, so the recipe order of getAllRecipesFor decides
                    // between competing recipes.
                    break;
                }
            }
        }
        return table;
    }
}
