/*
 * JEI category for the blueprint table, a 104 by 26 panel. It shows one input slot that cycles
 * through the recipe's inputs, a fixed slot holding the silicon stack, an output slot that cycles
 * through the outputs, and an animated arrow between them. The title and icon both come from the
 * table's item stack.
 */
package com.sytenia.client.compat.jei;

import com.sytenia.client.compat.BlueprintTableRecipe;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public final class BlueprintTableCategory implements IRecipeCategory<BlueprintTableRecipe> {
    public static final RecipeType<BlueprintTableRecipe> TYPE =
            RecipeType.create("avp_human", "blueprint_table", BlueprintTableRecipe.class);

    private final IGuiHelper gui;

    public BlueprintTableCategory(IGuiHelper gui) {
        this.gui = gui;
    }

    @Override
    public @NotNull RecipeType<BlueprintTableRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public @NotNull Component getTitle() {
        return BlueprintTableRecipe.table().getHoverName();
    }

    @Override
    public IDrawable getIcon() {
        return gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, BlueprintTableRecipe.table());
    }

    @Override
    public int getWidth() {
        return 104;
    }

    @Override
    public int getHeight() {
        return 26;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, BlueprintTableRecipe recipe, @NotNull IFocusGroup focuses) {
        IRecipeSlotBuilder input = builder.addInputSlot(1, 5)
                .setStandardSlotBackground()
                .addItemStacks(recipe.inputs());
        builder.addInputSlot(21, 5)
                .setStandardSlotBackground()
                .addItemStack(recipe.siliconStack());
        IRecipeSlotBuilder output = builder.addOutputSlot(84, 5)
                .setOutputSlotBackground()
                .addItemStacks(recipe.outputs());

        // Linking the input and output slots makes JEI pair their ingredient lists by position.
        // The n-th input therefore shows beside the n-th output, so recipe.inputs() and
        // recipe.outputs() are expected to line up one to one.
        builder.createFocusLink(input, output);
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, @NotNull BlueprintTableRecipe recipe, @NotNull IFocusGroup focuses) {
        // The arrow animation takes 40 ticks per cycle.
        builder.addAnimatedRecipeArrow(40).setPosition(46, 4);
    }
}
