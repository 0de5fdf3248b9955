package com.sytenia.client.compat.rei;

import com.sytenia.common.gameplay.recipe.IndustrialFurnaceRecipe;

import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.util.EntryIngredients;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/** One industrial furnace recipe on its REI page: the ingredient, the result, the cooking time and experience. */
public class IndustrialDisplay extends BasicDisplay {

    private final int cookingTime;
    private final float experience;

    public IndustrialDisplay(RecipeHolder<IndustrialFurnaceRecipe> holder) {
        super(List.of(EntryIngredients.ofIngredient(holder.value().getIngredients().getFirst())),
                List.of(EntryIngredients.of(result(holder.value()))));
        this.cookingTime = holder.value().getCookingTime();
        this.experience = holder.value().getExperience();
    }

    /** Before a world is loaded there is no registry access; the result then shows as an empty stack. */
    private static ItemStack result(IndustrialFurnaceRecipe recipe) {
        ClientLevel level = Minecraft.getInstance().level;
        return level != null ? recipe.getResultItem(level.registryAccess()) : ItemStack.EMPTY;
    }

    public int cookingTime() {
        return cookingTime;
    }

    public float experience() {
        return experience;
    }

    @Override
    public CategoryIdentifier<?> getCategoryIdentifier() {
        return IndustrialCategory.INDUSTRIAL_FURNACE;
    }
}
