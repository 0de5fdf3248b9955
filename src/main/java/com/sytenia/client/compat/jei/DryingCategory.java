/*
 * JEI category for drying, a 150 by 44 panel. A fluid input slot holds the liquid. An optional
 * vessel slot follows, then the result slot, with a 200-tick animated arrow between them. Up to
 * two wrapped lines of the recipe's description are drawn above the slots.
 */
package com.sytenia.client.compat.jei;

import com.sytenia.client.compat.DryingRecipe;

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

public final class DryingCategory implements IRecipeCategory<DryingRecipe> {
    public static final RecipeType<DryingRecipe> TYPE =
            RecipeType.create("avp_human", "drying", DryingRecipe.class);

    private static final int WIDTH = 150;
    private static final int SLOT_Y = 24;

    private final IGuiHelper gui;
    /**
     * The fluid amount that counts as one bucket. It is passed in by the caller, so the slot
     * follows whatever fluid unit the platform uses.
     */
    private final long bucketVolume;

    /**
     * The caller supplies bucketVolume; it is both the slot capacity and the amount shown.
     */
    public DryingCategory(IGuiHelper gui, long bucketVolume) {
        this.gui = gui;
        this.bucketVolume = bucketVolume;
    }

    @Override
    public @NotNull RecipeType<DryingRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public @NotNull Component getTitle() {
        return Component.literal("Drying");
    }

    @Override
    public IDrawable getIcon() {
        return gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(Items.HONEY_BLOCK));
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
    public void setRecipe(IRecipeLayoutBuilder builder, DryingRecipe recipe, @NotNull IFocusGroup focuses) {
        // The renderer's capacity equals the amount shown, so the slot always draws full. The
        // expression 1000L * bucketVolume / 1000L reduces to bucketVolume: with a volume of 1000
        // it gives 1000 * 1000 / 1000 = 1000.
        builder.addInputSlot(1, SLOT_Y)
                .setStandardSlotBackground()
                .setFluidRenderer(bucketVolume, false, 16, 16)
                .addFluidStack(recipe.liquid(), 1000L * bucketVolume / 1000L);
        // A recipe with an empty vessel gets no second input slot, and x 21 is left blank.
        if (!recipe.vessel().isEmpty()) {
            builder.addInputSlot(21, SLOT_Y)
                    .setStandardSlotBackground()
                    .addItemStack(recipe.vessel());
        }
        builder.addOutputSlot(84, SLOT_Y)
                .setOutputSlotBackground()
                .addItemStack(recipe.result());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, @NotNull DryingRecipe recipe, @NotNull IFocusGroup focuses) {
        // The arrow sits at y 23, one pixel above the slot row, so it lines up with the 18-pixel
        // slot backgrounds.
        builder.addAnimatedRecipeArrow(200).setPosition(46, SLOT_Y - 1);
    }

    @Override
    public void draw(DryingRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        // Only the first two wrapped lines of the description fit above the slots at y 24. Any
        // further lines are not drawn.
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = font.split(recipe.how(), WIDTH);
        for (int i = 0; i < lines.size() && i < 2; i++) {
            g.drawString(font, lines.get(i), 0, i * 10, 0x404040, false);
        }
    }
}
