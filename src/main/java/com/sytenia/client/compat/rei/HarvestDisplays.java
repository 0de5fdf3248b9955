/*
 * Turns HarvestRecipe entries into recipe-viewer pages under the HARVESTING id, reusing
 * HumanMachineDisplays.MachineDisplay to hold the data and drawing it with its own
 * HarvestCategory. display() copies each recipe input and output into its own slot entry and
 * attaches the recipe's how() text as the tooltip of every one, so the description shows whichever
 * slot is hovered. HarvestCategory lays all inputs in one row, then an arrow, then all outputs in
 * one row, vertically centred.
 */
package com.sytenia.client.compat.rei;

import com.sytenia.client.compat.HarvestRecipe;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** REI pages for {@link HarvestRecipe}s, backed by the shared
 *  {@link HumanMachineDisplays.MachineDisplay} page shape. */
public final class HarvestDisplays {

    /**
     * Typed to MachineDisplay so display() can build plain MachineDisplay instances that carry
     * this id and are drawn by HarvestCategory rather than by a machine category.
     */
    public static final CategoryIdentifier<HumanMachineDisplays.MachineDisplay>
            HARVESTING = CategoryIdentifier.of("avp_human", "harvesting");

    private HarvestDisplays() {}

    /** One page for a harvest; the recipe's description shows in every
     *  slot's tooltip. */
    public static HumanMachineDisplays.MachineDisplay display(HarvestRecipe recipe) {
        // Each stack becomes its own slot, so three input stacks give three slots rather than one
        // cycling slot.
        List<EntryIngredient> in = new ArrayList<>();
        for (ItemStack stack : recipe.inputs()) {
            in.add(EntryIngredient.of(EntryStacks.of(stack).tooltip(recipe.how())));
        }
        List<EntryIngredient> out = new ArrayList<>();
        for (ItemStack stack : recipe.outputs()) {
            // Outputs get the same how() tooltip as inputs.
            out.add(EntryIngredient.of(EntryStacks.of(stack).tooltip(recipe.how())));
        }
        return new HumanMachineDisplays.MachineDisplay(HARVESTING, in, out);
    }

    public static final class HarvestCategory
            implements DisplayCategory<HumanMachineDisplays.MachineDisplay> {

        @Override
        public CategoryIdentifier<? extends HumanMachineDisplays.MachineDisplay> getCategoryIdentifier() {
            return HARVESTING;
        }

        @Override
        public Component getTitle() {
            return Component.literal("Harvesting");
        }

        @Override
        public Renderer getIcon() {
            return EntryStacks.of(Items.BUCKET);
        }

        @Override
        public List<Widget> setupDisplay(HumanMachineDisplays.MachineDisplay display, Rectangle bounds) {
            List<Widget> widgets = new ArrayList<>();
            widgets.add(Widgets.createRecipeBase(bounds));
            List<EntryIngredient> inputs = display.getInputEntries();
            List<EntryIngredient> outputs = display.getOutputEntries();
            // Top of a single 18 px slot row, 9 px above centre, so the row is vertically centred.
            int top = bounds.getCenterY() - 9;
            // Columns are offsets from this edge: inputs from 0 in 18 px steps, the arrow at 56,
            // outputs from 84. These are the same offsets as MachineCategory, but here neither
            // side wraps to a second row.
            int left = bounds.getCenterX() - 62;
            for (int i = 0; i < inputs.size(); i++) {
                widgets.add(Widgets.createSlot(new Point(left + i * 18, top)).entries(inputs.get(i)).markInput());
            }
            // 8 px above centre to line up with the slot row; the arrow animation loops every 100
            // ticks whatever the recipe.
            widgets.add(Widgets.createArrow(new Point(left + 56, bounds.getCenterY() - 8)).animationDurationTicks(100));
            for (int i = 0; i < outputs.size(); i++) {
                widgets.add(Widgets.createSlot(new Point(left + 84 + i * 18, top)).entries(outputs.get(i)).markOutput());
            }
            return widgets;
        }

        @Override
        public int getDisplayHeight() {
            // Same page size as MachineCategory.
            return 66;
        }

        @Override
        public int getDisplayWidth(HumanMachineDisplays.MachineDisplay display) {
            return 150;
        }
    }
}
