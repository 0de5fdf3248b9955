// Stand-in for Minecraft 1.21.1's RecipeBookMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Unlike the public class, this stub has no recipe-placement or stacked-contents methods.
 */
public abstract class RecipeBookMenu<I extends RecipeInput, R extends Recipe<I>> extends AbstractContainerMenu {
    public RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public abstract void clearCraftingContent();
    public abstract boolean recipeMatches(RecipeHolder<R> recipe);
    public abstract int getResultSlotIndex();
    public abstract int getGridWidth();
    public abstract int getGridHeight();
    public abstract int getSize();
    public abstract RecipeBookType getRecipeBookType();
    public abstract boolean shouldMoveToInventory(int slot);
}
