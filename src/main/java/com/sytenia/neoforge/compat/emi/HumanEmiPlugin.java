/*
 * Registers the mod's machine and process recipes with EMI: register builds twelve categories,
 * binds machine blocks (and a cauldron) to them as workstations, then fills each category with
 * pages. Grinding, pressing, freezing, hydrating and fabricating come from the recipe manager's
 * types; the other groups are built from static catalogs and get ids from synthetic plus a running
 * counter. Every page is a Page, whose addWidgets lays out an input grid, an arrow and outputs;
 * items turns an Ingredient and count into one cycling slot. Fabrication outputs and all uranium
 * pages need the client level to exist when register runs.
 */
package com.sytenia.neoforge.compat.emi;

import com.sytenia.Human;
import com.sytenia.client.compat.BlueprintSources;
import com.sytenia.client.compat.BlueprintTableRecipe;
import com.sytenia.client.compat.DryingRecipe;
import com.sytenia.client.compat.HarvestRecipe;
import com.sytenia.client.compat.UraniumProcessingDisplay;
import com.sytenia.client.compat.VaporizingRecipe;
import com.sytenia.common.gameplay.cosmetic.CosmeticCatalog;
import com.sytenia.common.gameplay.fabrication.FabricatingRecipe;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.recipe.FreezerRecipe;
import com.sytenia.common.gameplay.recipe.GrinderRecipe;
import com.sytenia.common.gameplay.recipe.HydratorRecipe;
import com.sytenia.common.gameplay.recipe.PressRecipe;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.item.HumanItems;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * EMI integration — lets EMI show every workstation recipe and what makes what. We register a
 * custom category per machine, add each recipe type's recipes into its category, and mark each
 * crafter block as a workstation for its category (and the electric furnaces for the vanilla ones).
 */
@EmiEntrypoint
public final class HumanEmiPlugin implements EmiPlugin {

    /**
     * Uses the icon item's hover name as the title, read once when the category is built.
     */
    private static EmiRecipeCategory category(String id, ItemLike icon) {
        return category(id, icon, null);
    }

    /** A category with an explicit display name (used when the icon's item name would not fit). */
    private static EmiRecipeCategory category(String id, ItemLike icon, Component title) {
        // The same stack is passed twice to the category, so its full and simplified icons match.
        EmiStack st = EmiStack.of(icon);
        // The title is fixed at this point, so the anonymous subclass below always returns this
        // same Component.
        Component name = title != null ? title : new ItemStack(icon).getHoverName();
        return new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("avp_human", id), st, st) {
            @Override public Component getName() { return name; }
        };
    }

    /**
     * Builds ids for pages that have no recipe id, such as "avp_human:/drying/3" for the fourth
     * drying page; ids stay unique as long as each prefix gets its own counter sequence starting
     * from zero.
     */
    private static ResourceLocation synthetic(String prefix, int i) {
        return ResourceLocation.fromNamespaceAndPath("avp_human", "/" + prefix + "/" + i);
    }

    /**
     * Only the category registration and the recipe groups are wrapped in try/catch; the category
     * objects and the workstation calls run unguarded, so a failure there still stops the method.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void register(EmiRegistry registry) {
        // --- categories ---
        // Every group is added in its own try/catch, so an exception in one group only skips that
        // group instead of aborting the whole registration.
        EmiRecipeCategory grinding = category("grinding", HumanBlocks.ELECTRIC_GRINDER.get());
        // Each category's id path matches the prefix later passed to synthetic for the same group,
        // keeping page ids grouped under their category name.
        EmiRecipeCategory pressing = category("pressing", HumanBlocks.ELECTRIC_PRESS.get());
        EmiRecipeCategory freezing = category("freezing", HumanBlocks.ELECTRIC_FREEZER.get());
        EmiRecipeCategory hydrating = category("hydrating", HumanBlocks.ELECTRIC_HYDRATOR.get());
        EmiRecipeCategory fabricating = category("fabricating", HumanFabrication.FABRICATOR.get());
        EmiRecipeCategory vaporizing = category("vaporizing", HumanVaporizer.VAPORIZER.get());
        EmiRecipeCategory cosmetic = category("cosmetic_crafting", HumanCosmetics.COSMETIC_CRAFTER.get());
        // Blueprint sources, drying and harvesting use an explicit title because their icon item's
        // own name would not describe the category.
        EmiRecipeCategory blueprintSources = category("blueprint_sources", HumanItems.BLUEPRINT_M41A_PULSE_RIFLE.get(),
            Component.literal("Blueprints & Rare Finds"));
        EmiRecipeCategory blueprint = category("blueprint_table", HumanBlocks.BLUEPRINT_BLOCK.get());
        EmiRecipeCategory drying = category("drying", Blocks.HONEY_BLOCK, Component.literal("Drying"));
        EmiRecipeCategory harvesting = category("harvesting", Items.BUCKET, Component.literal("Harvesting"));
        EmiRecipeCategory uraniumProcessing = category("uranium_processing", HumanUraniumProcessor.URANIUM_PROCESSOR.get());
        // All twelve categories sit in one try, so one failure leaves the categories after it
        // unregistered while earlier ones stay.
        try { registry.addCategory(grinding); registry.addCategory(pressing); registry.addCategory(freezing);
            registry.addCategory(hydrating); registry.addCategory(fabricating); registry.addCategory(vaporizing);
            registry.addCategory(cosmetic);
            registry.addCategory(blueprintSources); registry.addCategory(blueprint); registry.addCategory(drying);
            registry.addCategory(harvesting); registry.addCategory(uraniumProcessing); } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

        // --- workstations: the machine blocks that run each category ---
        registry.addWorkstation(grinding, EmiStack.of(HumanBlocks.ELECTRIC_GRINDER.get()));
        // Several categories get three workstations, one per block variant, so any of them lists
        // the same pages.
        registry.addWorkstation(pressing, EmiStack.of(HumanBlocks.ELECTRIC_PRESS.get()));
        registry.addWorkstation(freezing, EmiStack.of(HumanBlocks.ELECTRIC_FREEZER.get()));
        registry.addWorkstation(hydrating, EmiStack.of(HumanBlocks.ELECTRIC_HYDRATOR.get()));
        registry.addWorkstation(fabricating, EmiStack.of(HumanFabrication.FABRICATOR.get()));
        registry.addWorkstation(fabricating, EmiStack.of(HumanFabrication.WY_FABRICATOR.get()));
        registry.addWorkstation(fabricating, EmiStack.of(HumanFabrication.USCM_FABRICATOR.get()));
        registry.addWorkstation(vaporizing, EmiStack.of(HumanVaporizer.VAPORIZER.get()));
        registry.addWorkstation(vaporizing, EmiStack.of(HumanVaporizer.WY_VAPORIZER.get()));
        registry.addWorkstation(vaporizing, EmiStack.of(HumanVaporizer.USCM_VAPORIZER.get()));
        registry.addWorkstation(blueprint, EmiStack.of(HumanBlocks.BLUEPRINT_BLOCK.get()));
        registry.addWorkstation(cosmetic, EmiStack.of(HumanCosmetics.COSMETIC_CRAFTER.get()));
        registry.addWorkstation(cosmetic, EmiStack.of(HumanCosmetics.WY_COSMETIC_CRAFTER.get()));
        registry.addWorkstation(cosmetic, EmiStack.of(HumanCosmetics.USCM_COSMETIC_CRAFTER.get()));
        // Drying's work station is a plain cauldron (no machine block of its own).
        registry.addWorkstation(drying, EmiStack.of(net.minecraft.world.level.block.Blocks.CAULDRON));
        registry.addWorkstation(uraniumProcessing, EmiStack.of(HumanUraniumProcessor.URANIUM_PROCESSOR.get()));
        registry.addWorkstation(uraniumProcessing, EmiStack.of(HumanUraniumProcessor.WY_URANIUM_PROCESSOR.get()));
        registry.addWorkstation(uraniumProcessing, EmiStack.of(HumanUraniumProcessor.USCM_URANIUM_PROCESSOR.get()));
        // The electric furnaces join EMI's built-in smelting, smoking and blasting categories
        // rather than getting categories of their own.
        registry.addWorkstation(VanillaEmiRecipeCategories.SMELTING, EmiStack.of(HumanBlocks.ELECTRIC_FURNACE.get()));
        registry.addWorkstation(VanillaEmiRecipeCategories.SMOKING, EmiStack.of(HumanBlocks.ELECTRIC_SMOKER.get()));
        registry.addWorkstation(VanillaEmiRecipeCategories.BLASTING, EmiStack.of(HumanBlocks.ELECTRIC_BLAST_FURNACE.get()));

        // --- recipes: add each recipe type's recipes into its category ---
        RecipeManager rm = registry.getRecipeManager();
        // May be null when no world is loaded; fabrication then shows an empty output and uranium
        // processing is skipped entirely.
        ClientLevel cl = Minecraft.getInstance().level;

        // Grinding pages take one input slot and one output per chance result.
        try {
            for (var h : rm.getAllRecipesFor(HumanRecipes.GRINDING_TYPE.get())) {
                GrinderRecipe r = h.value();
                List<EmiStack> outs = new ArrayList<>();
                for (GrinderRecipe.ChanceResult cr : r.getResults()) {
                    // Chances above 1 are clamped: a result with chance 1.5 shows as 1.0
                    // (certain), while 0.25 stays 0.25.
                    outs.add(EmiStack.of(cr.stack()).setChance(Math.min(1f, cr.chance())));
                }
                registry.addRecipe(new Page(grinding, h.id(),
                    List.of(items(r.getIngredient(), r.getInputCount())), outs, r.getTime(), null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            try {
            // A press recipe can yield an item, a fluid, both, or neither; empty parts are left
            // out, so the output list may be empty.
            for (var h : rm.getAllRecipesFor(HumanRecipes.PRESSING_TYPE.get())) {
                PressRecipe r = h.value();
                List<EmiStack> outs = new ArrayList<>();
                if (!r.getResult().isEmpty()) outs.add(EmiStack.of(r.getResult()));
                if (!r.getFluid().isEmpty()) outs.add(fluid(r.getFluid()));
                registry.addRecipe(new Page(pressing, h.id(),
                    List.of(items(r.getIngredient(), r.getInputCount())), outs, r.getTime(), null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            try {
            // Either input may be missing: an empty ingredient or empty fluid is simply omitted
            // from the slots.
            for (var h : rm.getAllRecipesFor(HumanRecipes.FREEZING_TYPE.get())) {
                FreezerRecipe r = h.value();
                List<EmiIngredient> ins = new ArrayList<>();
                if (!r.getIngredient().isEmpty()) ins.add(items(r.getIngredient(), r.getInputCount()));
                if (!r.getFluid().isEmpty()) ins.add(fluid(r.getFluid()));
                registry.addRecipe(new Page(freezing, h.id(), ins,
                    List.of(EmiStack.of(r.getResult())), r.getTime(), null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            try {
            // The item input is always shown; water appears only when the amount is positive, in
            // the units getWater returns.
            for (var h : rm.getAllRecipesFor(HumanRecipes.HYDRATING_TYPE.get())) {
                HydratorRecipe r = h.value();
                List<EmiIngredient> ins = new ArrayList<>();
                ins.add(items(r.getIngredient(), r.getInputCount()));
                if (r.getWater() > 0) ins.add(EmiStack.of(Fluids.WATER, r.getWater()));
                registry.addRecipe(new Page(hydrating, h.id(), ins,
                    List.of(EmiStack.of(r.getResult())), r.getTime(), null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            try {
            // Fabrication recipes are added even with a null level; the output preview needs the
            // registry access, so it falls back to an empty stack then.
            for (var h : rm.getAllRecipesFor(HumanFabrication.FABRICATING_TYPE.get())) {
                // Each fabrication part becomes its own input slot, in the order parts() returns
                // them.
                FabricatingRecipe r = h.value();
                List<EmiIngredient> ins = new ArrayList<>();
                for (FabricatingRecipe.Part p : r.parts()) ins.add(items(p.ingredient(), p.count()));
                // Without a level there is no registry access for getResultItem, hence the empty
                // stack.
                ItemStack res = cl == null ? ItemStack.EMPTY : r.getResultItem(cl.registryAccess());
                // Fabrication has no per-recipe time here; 100 ticks gives a 5-second arrow.
                registry.addRecipe(new Page(fabricating, h.id(), ins, List.of(EmiStack.of(res)), 100, null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            // COSMETIC CRAFTING (cosmetic_crafter): each CosmeticCatalog entry is shown with the items its
            // cosmetic is crafted from. They're synthesized directly from CosmeticCatalog.
            try {
            // Cosmetic pages use cref while the later groups share vref; since every group uses a
            // different prefix, restarting a counter at zero cannot collide ids.
            int cref = 0;
            for (var ce : CosmeticCatalog.entries()) {
                List<EmiIngredient> ins = new ArrayList<>();
                for (FabricatingRecipe.Part p : ce.parts()) ins.add(items(p.ingredient(), p.count()));
                // The counter increments per catalog entry, so ids follow the catalog's iteration
                // order.
                registry.addRecipe(new Page(cosmetic, synthetic("cosmetic_crafting", cref++),
                    ins, List.of(EmiStack.of(ce.resultStack())), 60, null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            // --- VAPORIZING: synthesized from VaporizingRecipe.all(); each page takes a bucket of the
            //     liquid plus an aluminium tank and outputs the filled tank. ---
            int vref = 0;
            // vref is declared outside the try so the later groups can reset and reuse it.
            try {
            for (var vr : VaporizingRecipe.all()) {
                // The liquid is shown as 1000 units (one bucket) alongside an empty aluminium
                // tank, producing the catalog's filled tank.
                registry.addRecipe(new Page(vaporizing, synthetic("vaporizing", vref++),
                    List.of(EmiStack.of(vr.liquid(), 1000L), EmiStack
                        .of(HumanChemicals.ALUMINUM_TANK.get())),
                    List.of(EmiStack.of(vr.tank())), 200, null));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

        // --- URANIUM PROCESSING: synthesized from UraniumProcessingDisplay (needs a level). Each page shows one input per chamber and the output. ---
        vref = 0;
        try {
            // The whole group is skipped, not shown empty, when no level exists.
            if (cl != null) {
                for (var display : UraniumProcessingDisplay
                    .all(rm, cl.registryAccess())) {
                    List<EmiIngredient> chambers = new ArrayList<>();
                    // One identical input slot per chamber at count 1; four chambers give four
                    // slots, laid out three in the first row and one in the second.
                    for (int i = 0; i < display.chambers(); i++)
                        chambers.add(items(display.input(), 1));
                    registry.addRecipe(new Page(uraniumProcessing,
                        synthetic("uranium_processing", vref++), chambers,
                        List.of(EmiStack.of(display.output())), display.time(), null));
                }
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            // --- BLUEPRINT SOURCES: synthesized from BlueprintSources.all() — each source shows its
            //     icon and the blueprints it gives, with their chances. ---
            vref = 0;
            // The source's name becomes the page note, and time 0 makes the page show a static
            // empty arrow instead of a timed one.
            try {
            for (var src : BlueprintSources.all()) {
                List<EmiStack> outs = new ArrayList<>();
                // Weights are used directly as chances, clamped to at most 1, in the order the
                // blueprints map iterates.
                src.blueprints().forEach((bp, w) -> outs.add(EmiStack.of(bp).setChance(Math.min(1f, w.floatValue()))));
                registry.addRecipe(new Page(blueprintSources, synthetic("blueprint_sources", vref++),
                    List.of(EmiStack.of(src.icon())), outs, 0, src.name()));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            // --- BLUEPRINT TABLE (blueprint_block): item + 1 silicon = its blueprint chip,
            //     chip + 2 silicon = 2 of that chip. Synthesized from BlueprintTableRecipe.all(). ---
            vref = 0;
            try {
            for (var recipe : BlueprintTableRecipe.all()) {
                // All accepted inputs fold into one slot that cycles through them rather than one
                // slot per item.
                EmiIngredient in = EmiIngredient.of(recipe.inputs().stream().map(EmiStack::of).toList());
                List<EmiStack> outs = recipe.outputs().stream().map(EmiStack::of).toList();
                // The note text is chosen by the silicon count: exactly 1 selects the item-to-chip
                // wording, anything else the chip-duplication wording.
                Page page = new Page(blueprint, synthetic("blueprint_table", vref++), List.of(in,
                    EmiStack.of(recipe.siliconStack())), outs, 40, Component.literal(recipe.silicon() == 1
                        ? "Item + 1 silicon = its blueprint chip" : "Chip + 2 silicon = 2 of that chip"));
                // Set after construction and before addRecipe, because the constructor has no
                // parameter for it and addWidgets reads it later.
                page.cycleOutputs = true;
                registry.addRecipe(page);
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            // --- DRYING: a bucket of liquid (plus its vessel, if any) dries into the result; the
            //     page's note tells how. ---
            vref = 0;
            try {
            // Drying pages pair a bucket of liquid with an optional vessel; dr.how() supplies the
            // note.
            for (var dr : DryingRecipe.all()) {
                List<EmiIngredient> ins = new ArrayList<>();
                ins.add(EmiStack.of(dr.liquid(), 1000L));
                // An empty vessel means the liquid alone dries, so only one input slot is shown.
                if (!dr.vessel().isEmpty()) ins.add(EmiStack.of(dr.vessel()));
                registry.addRecipe(new Page(drying, synthetic("drying", vref++), ins,
                    List.of(EmiStack.of(dr.result())), 200, dr.how()));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }

            // --- HARVESTING: shows harvesting as a process from its inputs to its outputs; the
            //     page's note tells how. ---
            vref = 0;
            // Harvesting pages have time 0, so they show a static arrow, and their how() text is
            // the note.
            try {
            for (var hr : HarvestRecipe.all()) {
                List<EmiIngredient> ins = new ArrayList<>();
                // Each input and output stack gets its own slot, with no alternatives or chances.
                for (var st : hr.inputs()) ins.add(EmiStack.of(st));
                List<EmiStack> outs = new ArrayList<>();
                for (var st : hr.outputs()) outs.add(EmiStack.of(st));
                registry.addRecipe(new Page(harvesting, synthetic("harvesting", vref++),
                    ins, outs, 0, hr.how()));
            }
        } catch (RuntimeException e) { Human.LOGGER.warn("avp_human EMI: skipped a section that failed to build", e); }
    }

    /**
     * Converts a recipe's fluid content into an EMI stack carrying the same fluid and amount.
     */
    private static EmiStack fluid(FluidContent fc) {
        return EmiStack.of(fc.fluid(), fc.amount());
    }
    /**
     * Each item the ingredient matches becomes a copy at the recipe count, all cycling in one
     * slot; count 0 or less is raised to 1. An ingredient matching two items with count 4 yields
     * two stacks of 4.
     */
    private static EmiIngredient items(Ingredient ingredient, int count) {
        // Show the real quantity that gets consumed, not just the item type.
        return EmiIngredient.of(Arrays.stream(ingredient.getItems())
            .map(s -> EmiStack.of(s.copyWithCount(Math.max(1, count)))).toList());
    }

    /**
     * A widget page: an optional one-line note, the inputs in a 3-wide grid, a progress arrow, and
     * the outputs in a 3-wide grid (or one rotating slot).
     */
    private static final class Page extends BasicEmiRecipe {
        /**
         * Duration in ticks; addWidgets converts it to milliseconds for the filling arrow, and 0
         * or less means no timed arrow.
         */
        private final int time;
        /**
         * Optional single-line text drawn above the grids; null removes the extra 12 pixels of
         * height.
         */
        private final Component note;
        /** Rotate through the outputs one at a time instead of showing every output at once. */
        boolean cycleOutputs;
        /**
         * Inputs and outputs are copied into the base recipe's lists, which EMI uses for lookups
         * as well as for the widgets below.
         */
        Page(EmiRecipeCategory category, ResourceLocation id, List<? extends EmiIngredient> inputs, List<EmiStack> outputs, int time, Component note) {
            // Fixed 150-pixel width; the 56-pixel height fits three 18-pixel slot rows, plus 12
            // for a note line.
            super(category, id, 150, note == null ? 56 : 56 + 12);
            this.inputs.addAll(inputs);
            this.outputs.addAll(outputs);
            this.time = time;
            this.note = note;
        }

        /**
         * Layout: inputs from x 0, the arrow at x 58 on the middle row, and outputs from x 88, all
         * shifted down by top when a note is present.
         */
        @Override
        public void addWidgets(WidgetHolder widgets) {
            // Vertical offset for everything below the note; it stays 0 when there is no note.
            int top = 0;
            if (note != null) {
                // The note is wrapped to the 150-pixel width, but only the first wrapped line is
                // drawn, in dark grey without shadow.
                Font font = Minecraft.getInstance().font;
                List<FormattedCharSequence> lines = font.split(note, 150);
                // The i < 1 bound keeps the text to the single 12-pixel line the page height
                // reserves.
                for (int i = 0; i < lines.size() && i < 1; i++)
                    widgets.addText(lines.get(i), 0, 0, 0x404040, false);
                // Matches the 12 extra pixels the constructor added for the note.
                top = 12;
            }
            // Slots fill rows of three: input 4 lands at x 18, y top + 18.
            for (int i = 0; i < inputs.size(); i++) {
                widgets.addSlot(inputs.get(i), (i % 3) * 18, top + (i / 3) * 18);
            }
            // Ticks times 50 gives milliseconds, so 200 ticks fills the arrow over 10 seconds;
            // time 0 shows the static empty arrow.
            if (time > 0) widgets.addFillingArrow(58, top + 18, time * 50);
            else widgets.addTexture(EmiTexture.EMPTY_ARROW, 58, top + 18);
            // One slot holding every output as alternatives, centred on the middle row next to the
            // arrow.
            if (cycleOutputs) {
                // A rotating slot for blueprint-table pages (see above).
                widgets.addSlot(EmiIngredient.of(outputs), 88, top + 18).recipeContext(this);
                // Returns early so the per-output grid below is not drawn on top of the rotating
                // slot.
                return;
            }
            // Outputs follow the same three-wide grid as inputs, offset to start at x 88.
            for (int i = 0; i < outputs.size(); i++) {
                widgets.addSlot(outputs.get(i), 88 + (i % 3) * 18, top + (i / 3) * 18).recipeContext(this);
            }
        }
    }
}
