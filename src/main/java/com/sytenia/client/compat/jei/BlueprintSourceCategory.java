/*
 * JEI category for blueprint sources. Each source's icon goes in a single input slot on the left.
 * Its blueprints are laid out to the right in one row of output slots, each with a gold chance
 * tooltip. Up to two wrapped lines of the source's name are drawn above the slots.
 */
package com.sytenia.client.compat.jei;

import com.sytenia.client.compat.BlueprintSources;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public final class BlueprintSourceCategory implements IRecipeCategory<BlueprintSources.Source> {
    public static final RecipeType<BlueprintSources.Source> TYPE =
            RecipeType.create("avp_human", "blueprint_sources", BlueprintSources.Source.class);

    /**
     * The panel is 162 wide and 46 high. The slot row sits at y 26, below the two 10-pixel text
     * lines drawn at y 0 and 10.
     */
    private static final int WIDTH = 162;
    private static final int HEIGHT = 46;
    private static final int SLOT_Y = 26;

    private final IGuiHelper gui;

    public BlueprintSourceCategory(IGuiHelper gui) {
        this.gui = gui;
    }

    @Override
    public @NotNull RecipeType<BlueprintSources.Source> getRecipeType() {
        return TYPE;
    }

    @Override
    public @NotNull Component getTitle() {
        return Component.literal("Blueprints & Rare Finds");
    }

    @Override
    public IDrawable getIcon() {
        return gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(HumanItems.BLUEPRINT_M41A_PULSE_RIFLE.get()));
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, BlueprintSources.Source source, @NotNull IFocusGroup focuses) {
        builder.addInputSlot(1, SLOT_Y)
                .setStandardSlotBackground()
                .addItemStack(source.icon());

        int x = 28;
        for (Map.Entry<Item, Float> e : source.blueprints().entrySet()) {
            if (x + 18 > WIDTH) break;
            // The chance text is built once per entry, outside the lambda, so the tooltip callback
            // only appends the captured component.
            MutableComponent chance = BlueprintSources.chanceText(e.getValue()).withStyle(ChatFormatting.GOLD);
            builder.addOutputSlot(x, SLOT_Y)
                    .setOutputSlotBackground()
                    .addItemStack(new ItemStack(e.getKey()))
                    .addRichTooltipCallback((view, tooltip) -> tooltip.add(chance));
            x += 18;
        }
    }

    @Override
    public void draw(BlueprintSources.Source source, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = font.split(source.name(), WIDTH);
        for (int i = 0; i < lines.size() && i < 2; i++) {
            g.drawString(font, lines.get(i), 0, i * 10, 0x404040, false);
        }
    }
}
