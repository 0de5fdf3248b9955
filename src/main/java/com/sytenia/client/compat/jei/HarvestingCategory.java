/*
 * JEI category for harvesting, a 150 by 44 panel. Up to two input stacks go on the left and up to
 * two output stacks on the right, with a 200-tick animated arrow between them. Up to two wrapped
 * lines of the recipe's description are drawn above the slots.
 */
package com.sytenia.client.compat.jei;

import com.sytenia.client.compat.HarvestRecipe;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

public final class HarvestingCategory implements IRecipeCategory<HarvestRecipe> {
    public static final RecipeType<HarvestRecipe> TYPE =
            RecipeType.create("avp_human", "harvesting", HarvestRecipe.class);

    /**
     * Slots sit at y 24, under the two text lines drawn at y 0 and 10.
     */
    private static final int WIDTH = 150;
    private static final int SLOT_Y = 24;

    private final IGuiHelper gui;

    public HarvestingCategory(IGuiHelper gui) {
        this.gui = gui;
    }

    @Override
    public @NotNull RecipeType<HarvestRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public @NotNull Component getTitle() {
        return Component.literal("Harvesting");
    }

    @Override
    public IDrawable getIcon() {
        return gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(Items.BUCKET));
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return 44;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, HarvestRecipe recipe, @NotNull IFocusGroup focuses) {
        // Inputs go at x 1 and 21, 20 apart. Any input beyond the second is not shown, and an
        // empty list adds no input slots.
        for (int i = 0; i < recipe.inputs().size() && i < 2; i++) {
            builder.addInputSlot(1 + i * 20, SLOT_Y)
                    .setStandardSlotBackground()
                    .addItemStack(recipe.inputs().get(i));
        }
        // Outputs go at x 84 and 104. The second ends at 104 + 18 = 122, inside the 150 width. A
        // third output is not shown.
        for (int i = 0; i < recipe.outputs().size() && i < 2; i++) {
            builder.addOutputSlot(84 + i * 20, SLOT_Y)
                    .setOutputSlotBackground()
                    .addItemStack(recipe.outputs().get(i));
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, @NotNull HarvestRecipe recipe, @NotNull IFocusGroup focuses) {
        // The arrow sits at x 46, between the second input slot, which ends at 39, and the first
        // output at 84.
        builder.addAnimatedRecipeArrow(200).setPosition(46, SLOT_Y - 1);
    }

    @Override
    public void draw(HarvestRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        // The description is wrapped to the panel width and cut to two lines, drawn in dark gray
        // without shadow.
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = font.split(recipe.how(), WIDTH);
        for (int i = 0; i < lines.size() && i < 2; i++) {
            g.drawString(font, lines.get(i), 0, i * 10, 0x404040, false);
        }
    }
}
