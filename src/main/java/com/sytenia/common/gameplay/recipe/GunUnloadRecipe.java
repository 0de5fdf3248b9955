package com.sytenia.common.gameplay.recipe;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Crafting-grid shapeless recipe that empties a single loaded {@link GunItem}.
 *
 * <p>Matches any crafting grid that contains exactly one item, that item being a {@link GunItem}
 * with a non-zero {@link HumanDataComponents#AMMUNITION}. Assembles a copy of that gun with the
 * ammunition counter zeroed; all other components of the gun are kept.</p>
 */
public class GunUnloadRecipe extends CustomRecipe {

    public GunUnloadRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, @NotNull Level level) {
        ItemStack gun = findSingleLoadedGun(input);
        return gun != null;
    }

    @Override
    public @NotNull ItemStack assemble(CraftingInput input, HolderLookup.@NotNull Provider registries) {
        ItemStack gun = findSingleLoadedGun(input);
        // Re-checks the grid, because assemble can be called without a prior successful match.
        if (gun == null) return ItemStack.EMPTY;
        ItemStack unloaded = gun.copy();
        // The component is set to 0 rather than removed. All other components come across from the
        // copied gun.
        unloaded.set(HumanDataComponents.AMMUNITION.get(), 0);
        return unloaded;
    }

    private static ItemStack findSingleLoadedGun(CraftingInput input) {
        ItemStack found = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            // A second non-empty stack means no match, so a gun together with any other item is
            // rejected.
            if (found != null) return null;
            found = s;
        }
        if (found == null) return null;
        if (!(found.getItem() instanceof GunItem)) return null;
        // A missing AMMUNITION component counts as 0. An already-unloaded gun therefore never
        // matches, and the recipe cannot apply twice in a row.
        return found.getOrDefault(HumanDataComponents.AMMUNITION.get(), 0) > 0 ? found : null;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least one slot can hold the single gun.
        return width * height >= 1;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.GUN_UNLOAD_RECIPE_SERIALIZER.get();
    }
}
