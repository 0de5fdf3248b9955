/*
 * Lays out one industrial furnace recipe in REI. The category declares its identifier, its title,
 * its icon and a fixed 150 by 49 size. For each IndustrialDisplay, setupDisplay adds, from left to
 * right and in this order, the recipe background, the input slot, an arrow that animates over the
 * recipe's cooking time, and the output slot. It then adds one label with the experience and
 * cooking time. The display object supplies the ingredient, result, ticks and experience.
 */
package com.sytenia.client.compat.rei;

import com.sytenia.common.registry.init.HumanBlocks;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.network.chat.Component;

/**
 * The industrial furnace's REI page, laid out like a furnace: the ingredient, the arrow timed to the
 * recipe's cooking time, the result, and the cooking time and experience below.
 */
public class IndustrialCategory implements DisplayCategory<IndustrialDisplay> {

    /**
     * Shared with IndustrialDisplay, which returns this same identifier so REI puts its displays
     * on this page.
     */
    public static final CategoryIdentifier<IndustrialDisplay> INDUSTRIAL_FURNACE =
            CategoryIdentifier.of("avp_human", "industrial_furnace");

    @Override
    public CategoryIdentifier<? extends IndustrialDisplay> getCategoryIdentifier() {
        return INDUSTRIAL_FURNACE;
    }

    @Override
    public Component getTitle() {
        return HumanBlocks.INDUSTRIAL_FURNACE.get().getName();
    }

    @Override
    public Renderer getIcon() {
        return EntryStacks.of(HumanBlocks.INDUSTRIAL_FURNACE.get());
    }

    @Override
    public List<Widget> setupDisplay(IndustrialDisplay display, Rectangle bounds) {
        List<Widget> widgets = new ArrayList<>();
        widgets.add(Widgets.createRecipeBase(bounds));
        // The row is centred on the bounds. With the 150-wide display, the centre is bounds.x + 75
        // and left is bounds.x + 34. The input slot sits at +1, the arrow at +24 and the output
        // slot at +61 from there.
        int left = bounds.getCenterX() - 41;
        int top = bounds.y + 10;
        // Only the first input and first output entry lists are shown, so the display needs at
        // least one of each.
        widgets.add(Widgets.createSlot(new Point(left + 1, top + 1)).entries(display.getInputEntries().getFirst()).markInput());
        // The arrow takes the recipe's cooking time in ticks to fill, so a slower recipe animates
        // more slowly.
        widgets.add(Widgets.createArrow(new Point(left + 24, top)).animationDurationTicks(display.cookingTime()));
        widgets.add(Widgets.createSlot(new Point(left + 61, top + 1)).entries(display.getOutputEntries().getFirst()).markOutput());
        // Anchored 15 pixels above the bottom edge. The time argument is converted from ticks to
        // seconds; for example, 200 ticks shows as 10.0.
        widgets.add(Widgets.createLabel(new Point(bounds.x + 5, bounds.y + bounds.height - 15),
                Component.translatable("category.rei.cooking.time&xp",
                        display.experience(), display.cookingTime() / 20.0F)).leftAligned().noShadow());
        return widgets;
    }

    @Override
    public int getDisplayWidth(IndustrialDisplay display) {
        return 150;
    }

    @Override
    public int getDisplayHeight() {
        return 49;
    }
}
