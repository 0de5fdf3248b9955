/*
 * Adapts the mod's machine recipes and catalog tables into recipe-viewer pages that all share one
 * data class, MachineDisplay, told apart only by the category id given to its constructor. Each
 * recipe adapter converts its source into lists of input and output entries, mostly through the
 * shared items and fluid helpers, which normalise counts and fluid units. MachineCategory is built
 * per id with a workstation block that supplies its title and icon. It draws any such display as
 * three-wide input and output grids on either side of an arrow. The block accessors at the end
 * return those workstation blocks.
 */
package com.sytenia.client.compat.rei;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.model.loader.ModLoaderType;
import com.sytenia.client.compat.BlueprintTableRecipe;
import com.sytenia.client.compat.DryingRecipe;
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
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import me.shedaniel.rei.api.common.util.EntryIngredients;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** REI pages fed from Human's own tables rather than vanilla recipes.
 *  Displays carry a category id, so all these pages share
 *  {@link MachineDisplay}. */
public final class HumanMachineDisplays {

    /**
     * Each id ties the displays an adapter builds to the MachineCategory whose id matches; a
     * display is drawn only by the category with its id.
     */
    public static final CategoryIdentifier<MachineDisplay>
            GRINDING = CategoryIdentifier.of("avp_human", "grinding"),
            PRESSING = CategoryIdentifier.of("avp_human", "pressing"),
            FREEZING = CategoryIdentifier.of("avp_human", "freezing"),
            HYDRATING = CategoryIdentifier.of("avp_human", "hydrating"),
            FABRICATING = CategoryIdentifier.of("avp_human", "fabricating"),
            VAPORIZING = CategoryIdentifier.of("avp_human", "vaporizing"),
            URANIUM_PROCESSING = CategoryIdentifier.of("avp_human", "uranium_processing"),
            COSMETIC_CRAFTING = CategoryIdentifier.of("avp_human", "cosmetic_crafting"),
            BLUEPRINT_TABLE = CategoryIdentifier.of("avp_human", "blueprint_table"),
            DRYING = CategoryIdentifier.of("avp_human", "drying");

    private HumanMachineDisplays() {}

    // ---- One page: any number of input slots -> any number of outputs. ----

    /** Each entry may carry several stacks; they render as a cycled slot. */
    public static final class MachineDisplay extends BasicDisplay {

        /**
         * Kept per instance because one display class serves every id here as well as HARVESTING.
         */
        private final CategoryIdentifier<MachineDisplay> category;

        MachineDisplay(CategoryIdentifier<MachineDisplay> category,
                       List<EntryIngredient> inputs, List<EntryIngredient> outputs) {
            super(inputs, outputs);
            this.category = category;
        }

        @Override
        public CategoryIdentifier<?> getCategoryIdentifier() {
            return category;
        }
    }

    /** Generic page layout: inputs in a 3-wide grid on the left, the
     *  progress arrow, outputs in a 3-wide grid on the right. */
    public static final class MachineCategory implements DisplayCategory<MachineDisplay> {

        private final CategoryIdentifier<MachineDisplay> id;
        private final Block icon;

        public MachineCategory(CategoryIdentifier<MachineDisplay> id, Block icon) {
            this.id = id;
            this.icon = icon;
        }

        @Override
        public CategoryIdentifier<? extends MachineDisplay> getCategoryIdentifier() {
            return id;
        }

        @Override
        public Component getTitle() {
            return icon.getName();
        }

        @Override
        public Renderer getIcon() {
            return EntryStacks.of(icon);
        }

        @Override
        public List<Widget> setupDisplay(MachineDisplay display, Rectangle bounds) {
            List<Widget> widgets = new ArrayList<>();
            widgets.add(Widgets.createRecipeBase(bounds));
            List<EntryIngredient> inputs = display.getInputEntries();
            List<EntryIngredient> outputs = display.getOutputEntries();
            // Both grids share a top edge sized by the taller one, so the block stays centred;
            // e.g. 4 inputs and 2 outputs give max(2, 1) = 2 rows and top = centerY - 18, centring
            // a 36 px block.
            int rows = Math.max(rows(inputs.size()), rows(outputs.size()));
            int top = bounds.getCenterY() - rows * 9;
            int left = bounds.getCenterX() - 62;
            for (int i = 0; i < inputs.size(); i++) {
                // Row-major fill: column i % 3, row i / 3, so the fourth input (i = 3) starts the
                // second row.
                widgets.add(Widgets.createSlot(new Point(left + (i % 3) * 18, top + (i / 3) * 18))
                        .entries(inputs.get(i)).markInput());
            }
            // The arrow stays at the vertical centre for any row count; x offset 56 falls between
            // the input grid, which ends at 54, and the output grid at 84.
            widgets.add(Widgets.createArrow(new Point(left + 56, bounds.getCenterY() - 8))
                    .animationDurationTicks(100));
            for (int i = 0; i < outputs.size(); i++) {
                widgets.add(Widgets.createSlot(new Point(left + 84 + (i % 3) * 18, top + (i / 3) * 18))
                        .entries(outputs.get(i)).markOutput());
            }
            return widgets;
        }

        /**
         * Ceiling division by three: 1 to 3 slots give 1 row, 4 to 6 give 2, 7 gives 3.
         */
        private static int rows(int slots) {
            // 3-wide grids; at least one row even with no slots.
            return Math.max(1, (slots + 2) / 3);
        }

        @Override
        public int getDisplayHeight() {
            // 66 px holds three 18 px rows (54 px) with a margin.
            return 66;
        }

        @Override
        public int getDisplayWidth(MachineDisplay display) {
            return 150;
        }
    }

    // ---- Entry helpers. ----

    /** Item ingredient as a cycling slot of its matching stacks with the
     *  recipe's count (at least one). */
    static EntryIngredient items(Ingredient ingredient, int count) {
        // Every matching stack is copied with the count, so a multi-item ingredient cycles through
        // all its items. A count of 0 or less shows as 1, and an ingredient matching nothing gives
        // an entry with no stacks.
        return EntryIngredients.ofItemStacks(
                Arrays.stream(ingredient.getItems()).map(s -> s.copyWithCount(Math.max(1, count))).toList());
    }

    /** Fluid amount in mB, converted to the loader's units (Forge mB vs
     *  Fabric droplets). */
    static EntryIngredient fluid(Fluid fluid, int millibuckets) {
        // Multiplying by the long constant widens to long before the product, and the factor is 81
        // per mB on Fabric or 1 on any other loader. For example, 250 mB becomes 20250 on Fabric
        // and 250 elsewhere, while 0 or negative amounts are raised to 1.
        long amount = Math.max(1L, millibuckets
                * (BLibAPI.getModLoaderType() == ModLoaderType.FABRIC ? 81000L : 1000L) / 1000L);
        return EntryIngredient.of(EntryStacks.of(fluid, amount));
    }

    static EntryIngredient fluid(FluidContent content) {
        // Passes the content's fluid and amount through the same loader conversion.
        return fluid(content.fluid(), content.amount());
    }

    // ---- Recipe adapters. ----

    /** Grinder: one ingredient to (chanced) results. */
    public static MachineDisplay grinding(RecipeHolder<GrinderRecipe> holder) {
        GrinderRecipe recipe = holder.value();
        List<EntryIngredient> outputs = new ArrayList<>();
        // Each result becomes its own output slot, in recipe order.
        for (GrinderRecipe.ChanceResult result : recipe.getResults()) {
            EntryStack<ItemStack> stack = EntryStacks.of(result.stack());
            // Fraction to whole percent with Math.round, so 0.125 gives 13 and 1.0 gives 100. Only
            // results under 100 get a tooltip, so guaranteed drops show plain.
            int percent = Math.round(result.chance() * 100.0F);
            if (percent < 100) {
                stack = stack.tooltip(Component.literal(percent + "% chance").withStyle(ChatFormatting.GOLD));
            }
            outputs.add(EntryIngredient.of(stack));
        }
        return new MachineDisplay(GRINDING, List.of(items(recipe.getIngredient(), recipe.getInputCount())), outputs);
    }

    /** Press: input to an item and/or fluid output. */
    public static MachineDisplay pressing(RecipeHolder<PressRecipe> holder) {
        PressRecipe recipe = holder.value();
        List<EntryIngredient> outputs = new ArrayList<>();
        // Either output may be empty: a recipe with both shows the item then the fluid, and one
        // with neither shows no output slots.
        if (!recipe.getResult().isEmpty()) outputs.add(EntryIngredients.of(recipe.getResult()));
        if (!recipe.getFluid().isEmpty()) outputs.add(fluid(recipe.getFluid()));
        return new MachineDisplay(PRESSING, List.of(items(recipe.getIngredient(), recipe.getInputCount())), outputs);
    }

    /** Freezer: optional item and/or fluid in, item out. */
    public static MachineDisplay freezing(RecipeHolder<FreezerRecipe> holder) {
        FreezerRecipe recipe = holder.value();
        List<EntryIngredient> inputs = new ArrayList<>();
        if (!recipe.getIngredient().isEmpty()) inputs.add(items(recipe.getIngredient(), recipe.getInputCount()));
        // A fluid input follows the item input, so it takes the second grid slot, or the first
        // when there is no item.
        if (!recipe.getFluid().isEmpty()) inputs.add(fluid(recipe.getFluid()));
        return new MachineDisplay(FREEZING, inputs, List.of(EntryIngredients.of(recipe.getResult())));
    }

    /** Hydrator: input plus the recipe's water amount, item out. */
    public static MachineDisplay hydrating(RecipeHolder<HydratorRecipe> holder) {
        HydratorRecipe recipe = holder.value();
        List<EntryIngredient> inputs = new ArrayList<>();
        inputs.add(items(recipe.getIngredient(), recipe.getInputCount()));
        // Water appears only for a positive amount and goes through fluid(), so it is shown in
        // loader units.
        if (recipe.getWater() > 0) inputs.add(fluid(Fluids.WATER, recipe.getWater()));
        return new MachineDisplay(HYDRATING, inputs, List.of(EntryIngredients.of(recipe.getResult())));
    }

    // ---- Fabricating: parts in, result out (empty without a client level). ----

    public static MachineDisplay fabricating(RecipeHolder<FabricatingRecipe> holder) {
        FabricatingRecipe recipe = holder.value();
        List<EntryIngredient> inputs = new ArrayList<>();
        for (FabricatingRecipe.Part part : recipe.parts()) {
            inputs.add(items(part.ingredient(), part.count()));
        }
        // The result lookup needs registry access from the client level; without a loaded world
        // there is none, and the output slot shows ItemStack.EMPTY.
        ClientLevel level = Minecraft.getInstance().level;
        ItemStack result = level != null
                ? recipe.getResultItem(level.registryAccess()) : ItemStack.EMPTY;
        return new MachineDisplay(FABRICATING, inputs, List.of(EntryIngredients.of(result)));
    }

    // ---- Cosmetic crafting: parts in, cosmetic out. ----

    public static MachineDisplay cosmetic(CosmeticCatalog.Entry entry) {
        List<EntryIngredient> inputs = new ArrayList<>();
        // Same part-to-slot mapping as fabricating, but the result comes straight from the catalog
        // entry and needs no level.
        for (FabricatingRecipe.Part part : entry.parts()) {
            inputs.add(items(part.ingredient(), part.count()));
        }
        return new MachineDisplay(COSMETIC_CRAFTING, inputs, List.of(EntryIngredients.of(entry.resultStack())));
    }

    // ---- Vaporizer: a bucket of liquid plus an aluminum tank, the recipe's tank out. ----

    public static MachineDisplay vaporizing(VaporizingRecipe recipe) {
        // A fixed 1000 mB of the recipe's liquid and the aluminum tank fill two input slots.
        return new MachineDisplay(VAPORIZING,
                List.of(fluid(recipe.liquid(), 1000),
                        EntryIngredients.of(HumanChemicals.ALUMINUM_TANK.get())),
                List.of(EntryIngredients.of(recipe.tank())));
    }

    // ---- Uranium processing: one input per chamber. ----

    public static MachineDisplay uraniumProcessing(UraniumProcessingDisplay recipe) {
        List<EntryIngredient> inputs = new ArrayList<>();
        // The same ingredient is added once per chamber, so 3 chambers show three identical slots
        // and 0 chambers show none.
        for (int chamber = 0; chamber < recipe.chambers(); chamber++) {
            inputs.add(EntryIngredients.ofIngredient(recipe.input()));
        }
        return new MachineDisplay(URANIUM_PROCESSING, inputs, List.of(EntryIngredients.of(recipe.output())));
    }

    // ---- Blueprint table: inputs plus silicon to outputs. ----

    public static MachineDisplay blueprintTable(BlueprintTableRecipe recipe) {
        // All input stacks share one cycling slot rather than one slot each, followed by the
        // silicon slot; the outputs likewise cycle in a single slot.
        return new MachineDisplay(BLUEPRINT_TABLE,
                List.of(EntryIngredients.ofItemStacks(recipe.inputs()),
                        EntryIngredients.of(recipe.siliconStack())),
                List.of(EntryIngredients.ofItemStacks(recipe.outputs())));
    }

    /**
     * Drying: a bucket of the recipe's liquid plus an optional vessel in, the result out, with the
     * recipe's how() text on the liquid and result tooltips.
     */
    public static MachineDisplay drying(DryingRecipe recipe) {
        List<EntryIngredient> inputs = new ArrayList<>();
        // fluidStack is used instead of fluid() because the tooltip has to be set on the stack
        // before it is wrapped in an ingredient.
        inputs.add(EntryIngredient.of(fluidStack(recipe.liquid(), 1000).tooltip(recipe.how())));
        // An empty vessel adds no slot, leaving the liquid as the only input.
        if (!recipe.vessel().isEmpty()) inputs.add(EntryIngredients.of(recipe.vessel()));
        EntryStack<ItemStack> result = EntryStacks.of(recipe.result()).tooltip(recipe.how());
        return new MachineDisplay(DRYING, inputs, List.of(EntryIngredient.of(result)));
    }

    /** Fluid amount in mB as a stack in the loader's fluid units (Forge mB
     *  vs Fabric droplets). */
    private static EntryStack<?> fluidStack(Fluid fluid, int millibuckets) {
        // Same conversion as fluid(Fluid, int); the explicit long cast widens before the multiply,
        // e.g. 1000 mB gives 81000 on Fabric.
        return EntryStacks.of(fluid, Math.max(1L,
                (long) millibuckets * (BLibAPI.getModLoaderType() == ModLoaderType.FABRIC ? 81_000L : 1_000L) / 1_000L));
    }

    // ---- Workstation blocks. ----

    static Block grinder() { return HumanBlocks.ELECTRIC_GRINDER.get(); }

    static Block press() { return HumanBlocks.ELECTRIC_PRESS.get(); }

    static Block freezer() { return HumanBlocks.ELECTRIC_FREEZER.get(); }

    static Block hydrator() { return HumanBlocks.ELECTRIC_HYDRATOR.get(); }

    /** Fabricator blocks. */
    static List<Block> fabricators() {
        // A new immutable list each call, with each block resolved through get() when called.
        return List.of(
                HumanFabrication.FABRICATOR.get(),
                HumanFabrication.WY_FABRICATOR.get(),
                HumanFabrication.USCM_FABRICATOR.get());
    }

    /** Cosmetic-crafter blocks. */
    static List<Block> cosmeticCrafters() {
        return List.of(
                HumanCosmetics.COSMETIC_CRAFTER.get(),
                HumanCosmetics.WY_COSMETIC_CRAFTER.get(),
                HumanCosmetics.USCM_COSMETIC_CRAFTER.get());
    }

    /** Uranium-processor blocks. */
    static List<Block> uraniumProcessors() {
        return List.of(
                HumanUraniumProcessor.URANIUM_PROCESSOR.get(),
                HumanUraniumProcessor.WY_URANIUM_PROCESSOR.get(),
                HumanUraniumProcessor.USCM_URANIUM_PROCESSOR.get());
    }

    /** Vaporizer blocks. */
    static List<Block> vaporizers() {
        return List.of(
                HumanVaporizer.VAPORIZER.get(),
                HumanVaporizer.WY_VAPORIZER.get(),
                HumanVaporizer.USCM_VAPORIZER.get());
    }

}
