// Stand-in for Minecraft 1.21.1's AbstractFurnaceRecipeBookComponent: only what this project calls.
package net.minecraft.client.gui.screens.recipebook;

import java.util.Set;
import net.minecraft.world.item.Item;

/** The recipe book of a furnace-like screen, which also knows the fuel items. */
public abstract class AbstractFurnaceRecipeBookComponent extends RecipeBookComponent {
    protected abstract Set<Item> getFuelItems();

}
