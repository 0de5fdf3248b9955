// Stand-in for Minecraft 1.21.1's RecipeProvider: only what this project calls.
package net.minecraft.data.recipes;

import java.util.concurrent.CompletableFuture;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.ItemLike;

/** Writes recipes that buildRecipes hands out; the unlock helpers name and test holding an item. */
public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    public static Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(item);
    }

    public static String getHasName(ItemLike item) {
        return "has_" + BuiltInRegistries.ITEM.getKey(item.asItem()).getPath();
    }

    /**
     * In this stub nothing is written and an already completed future comes back. Minecraft's run
     * instead looks up the registries, calls buildRecipes and saves each recipe and its
     * advancement.
     */
    @Override public CompletableFuture<?> run(CachedOutput cache) { return CompletableFuture.completedFuture(null); }

    @Override public String getName() { return "Recipes"; }
}
