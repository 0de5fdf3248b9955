/*
 * Builds recipe-viewer pages that show, for each blueprint source, the source's icon as the single
 * input and the blueprints it can yield as outputs, each with its drop chance in a gold tooltip.
 * all() turns each source from BlueprintSources into a SourceDisplay. SourceCategory is keyed by
 * the same SOURCES id that every SourceDisplay reports. It lays each page out as a name label
 * above one input slot, followed by a single row of output slots.
 */
package com.sytenia.client.compat.rei;

import com.sytenia.client.compat.BlueprintSources;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** REI pages for blueprint sources. */
public final class BlueprintSourceDisplays {

    /**
     * Shared id linking SourceDisplay pages to SourceCategory; both getCategoryIdentifier methods
     * return it, so the two always agree.
     */
    public static final CategoryIdentifier<SourceDisplay>
            SOURCES = CategoryIdentifier.of("avp_human", "blueprint_sources");

    private BlueprintSourceDisplays() {}

    /** One page per source: its icon in, its blueprints (with drop chances) out. */
    public static final class SourceDisplay extends BasicDisplay {

        /**
         * Source name kept only for the page label, since BasicDisplay holds just the entries.
         */
        private final Component name;

        SourceDisplay(BlueprintSources.Source src) {
            super(List.of(EntryIngredient.of(EntryStacks.of(src.icon()))),
                    outputs(src));
            this.name = src.name();
        }

        /**
         * One output entry per map entry, in the map's iteration order, which becomes the slot
         * order on the page; an empty map gives a page with no output slots.
         */
        private static List<EntryIngredient> outputs(BlueprintSources.Source src) {
            List<EntryIngredient> out = new ArrayList<>();
            for (Map.Entry<Item, Float> entry : src.blueprints().entrySet()) {
                EntryStack<ItemStack> stack = EntryStacks.of(new ItemStack(entry.getKey()))
                        .tooltip(BlueprintSources.chanceText(entry.getValue())
                                .withStyle(ChatFormatting.GOLD));
                out.add(EntryIngredient.of(stack));
            }
            return out;
        }

        Component name() { return name; }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return SOURCES;
        }
    }

    public static final class SourceCategory implements DisplayCategory<SourceDisplay> {

        @Override
        public CategoryIdentifier<? extends SourceDisplay> getCategoryIdentifier() {
            return SOURCES;
        }

        @Override
        public Component getTitle() {
            return Component.literal("Blueprints & Rare Finds");
        }

        @Override
        public Renderer getIcon() {
            return EntryStacks.of(HumanItems.BLUEPRINT_M41A_PULSE_RIFLE.get());
        }

        @Override
        public List<Widget> setupDisplay(SourceDisplay display, Rectangle bounds) {
            List<Widget> widgets = new ArrayList<>();
            widgets.add(Widgets.createRecipeBase(bounds));

            // 6 px inset from the page's left edge, shared by the label and the input slot.
            int x = bounds.getX() + 6;
            widgets.add(Widgets.createLabel(new Point(x, bounds.getY() + 6), display.name())
                    .leftAligned()
                    .noShadow()
                    .color(0x404040, 0xBBBBBB));

            int slotY = bounds.getY() + 22;
            // The constructor always supplies exactly one input entry, so get(0) is present.
            widgets.add(Widgets.createSlot(new Point(x, slotY))
                    .entries(display.getInputEntries().get(0)).markInput());

            // Outputs start 26 px right of the input slot and step 18 px in one row with no
            // wrapping; the third output, for example, sits at x + 32 + 36 = x + 68.
            int outX = x + 26;
            for (EntryIngredient out : display.getOutputEntries()) {
                widgets.add(Widgets.createSlot(new Point(outX, slotY))
                        .entries(out).markOutput());
                outX += 18;
            }
            return widgets;
        }

        @Override
        public int getDisplayHeight() {
            return 46;
        }

        @Override
        public int getDisplayWidth(SourceDisplay display) {
            return 180;
        }
    }

    /** Every blueprint source as a display. */
    public static List<SourceDisplay> all() {
        // One display per source, in the order BlueprintSources.all() returns them.
        return BlueprintSources.all().stream().map(SourceDisplay::new).toList();
    }
}
