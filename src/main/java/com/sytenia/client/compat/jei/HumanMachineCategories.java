/*
 * Builds the JEI recipe categories for the machines: one RecipeType per machine plus an abstract
 * Machine base that supplies the title, icon, size and animated progress arrow, while each
 * concrete subclass places its own item and fluid slots in setRecipe. JEI calls createRecipeExtras
 * on the base, which asks the subclass for the arrow duration through time() and its column
 * through arrowX(); the row is centred from the height. Fluid slots go through the shared fluid()
 * helpers, which convert millibucket figures into the platform's units using the bucketVolume each
 * category receives at construction.
 */
package com.sytenia.client.compat.jei;

import com.sytenia.client.compat.UraniumProcessingDisplay;
import com.sytenia.client.compat.VaporizingRecipe;
import com.sytenia.common.gameplay.cosmetic.CosmeticCatalog;
import com.sytenia.common.gameplay.fabrication.FabricatingRecipe;
import com.sytenia.common.gameplay.fabrication.Faction;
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

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.NotNull;

/**
 * One JEI layout per AVP-Human machine. The layouts are laid out procedurally (JEI's animated-arrow
 * helper draws the progress arrow).
 */
public final class HumanMachineCategories {

    /**
     * All types share the "avp_human" namespace, so JEI tells categories apart by path alone and
     * each path here must stay distinct.
     */
    public static final RecipeType<GrinderRecipe> GRINDING = RecipeType.create("avp_human", "grinding", GrinderRecipe.class);
    public static final RecipeType<PressRecipe> PRESSING = RecipeType.create("avp_human", "pressing", PressRecipe.class);
    public static final RecipeType<FreezerRecipe> FREEZING = RecipeType.create("avp_human", "freezing", FreezerRecipe.class);
    public static final RecipeType<HydratorRecipe> HYDRATING = RecipeType.create("avp_human", "hydrating", HydratorRecipe.class);
    public static final RecipeType<FabricatingRecipe> FABRICATING = RecipeType.create("avp_human", "fabricating", FabricatingRecipe.class);
    /** The Cosmetic Crafter: parts in, cosmetics out. */
    public static final RecipeType<CosmeticCatalog.Entry> COSMETIC_CRAFTING =
            RecipeType.create("avp_human", "cosmetic_crafting", CosmeticCatalog.Entry.class);
    /** Liquid + an aluminum tank -> a filled tank. */
    public static final RecipeType<VaporizingRecipe> VAPORIZING =
            RecipeType.create("avp_human", "vaporizing", VaporizingRecipe.class);
    /** The four-chamber uranium processor. */
    public static final RecipeType<UraniumProcessingDisplay> URANIUM_PROCESSING =
            RecipeType.create("avp_human", "uranium_processing", UraniumProcessingDisplay.class);
    private static final int SLOT = 18;

    /**
     * Holder for constants and nested categories only; it is never instantiated.
     */
    private HumanMachineCategories() {
    }

    /** Shared layout: a machine icon with a progress arrow at (arrowX, arrowY). */
    private abstract static class Machine<T> implements IRecipeCategory<T> {
        /**
         * gui builds the category icon; bucketVolume is how many fluid units the platform counts
         * as one bucket, and the fluid() helpers scale millibuckets by it.
         */
        protected final IGuiHelper gui;
        protected final long bucketVolume;
        private final RecipeType<T> type;
        private final Block icon;
        private final int width;
        private final int height;

        Machine(final IGuiHelper gui, final long bucketVolume, final RecipeType<T> type, final Block icon,
                final int width, final int height) {
            this.gui = gui;
            this.bucketVolume = bucketVolume;
            this.type = type;
            this.icon = icon;
            this.width = width;
            this.height = height;
        }

        @NotNull
        @Override
        public RecipeType<T> getRecipeType() {
            return type;
        }

        @NotNull
        @Override
        public Component getTitle() {
            // The category title is the machine block's own name, so it follows the block's
            // translation.
            return icon.getName();
        }

        @Override
        public IDrawable getIcon() {
            // The tab icon is the machine block rendered as an item stack.
            return gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(icon));
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /**
         * Duration of one arrow animation cycle for the given recipe; subclasses without a
         * per-recipe time return a fixed value.
         */
        abstract int time(T recipe);

        /**
         * Horizontal pixel position of the arrow, chosen per layout to sit between the inputs and
         * outputs.
         */
        abstract int arrowX();

        int arrowY() {
            // Centres a 17 px arrow vertically: a 54 px layout gives (54 - 17) / 2 = 18, a 26 px
            // layout gives 4, and the 36 px uranium layout gives 9.
            return (height - 17) / 2;
        }

        @Override
        public void createRecipeExtras(final IRecipeExtrasBuilder builder, @NotNull final T recipe,
                @NotNull final IFocusGroup focuses) {
            // Math.max keeps the animation duration at one or more even when a recipe reports zero
            // or a negative time.
            builder.addAnimatedRecipeArrow(Math.max(1, time(recipe))).setPosition(arrowX(), arrowY());
        }

        /**
         * Shows every stack that matches the ingredient, each with the required count, so JEI
         * cycles through the alternatives.
         */
        void itemInput(final IRecipeLayoutBuilder builder, final int x, final int y,
                final Ingredient ingredient, final int count) {
            builder.addInputSlot(x, y).setStandardSlotBackground()
                    .addItemStacks(counted(ingredient, count));
        }

        /**
         * Unpacks a FluidContent into its fluid and amount, treating the amount as millibuckets.
         */
        IRecipeSlotBuilder fluid(final IRecipeLayoutBuilder builder, final boolean input,
                final int x, final int y, final FluidContent fluid) {
            return fluid(builder, input, x, y, fluid.fluid(), fluid.amount());
        }

        IRecipeSlotBuilder fluid(final IRecipeLayoutBuilder builder, final boolean input,
                final int x, final int y, final Fluid fluid, final int millibuckets) {
            final IRecipeSlotBuilder slot = input ? builder.addInputSlot(x, y) : builder.addOutputSlot(x, y);
            // millibuckets scaled to the loader's bucket volume; the gauge holds at least one bucket
            final long amount = Math.max(1L, millibuckets * bucketVolume / 1000L);
            // The gauge capacity is the larger of the amount and one bucket, so amounts over a
            // bucket fill the gauge completely.
            return slot.setStandardSlotBackground()
                    .setFluidRenderer(Math.max(amount, bucketVolume), false, 16, 16)
                    .addFluidStack(fluid, amount);
        }
    }

    /**
     * Copies each matching stack with the count clamped to at least 1; an ingredient that matches
     * no items yields an empty list and so an empty slot.
     */
    static List<ItemStack> counted(final Ingredient ingredient, final int count) {
        return Arrays.stream(ingredient.getItems())
                .map(stack -> stack.copyWithCount(Math.max(1, count))).toList();
    }

    /**
     * Electric grinder: one item input on the left, up to nine chance-based outputs in a 3x3 grid
     * on the right.
     */
    public static final class Grinding extends Machine<GrinderRecipe> {
        public Grinding(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, GRINDING, HumanBlocks.ELECTRIC_GRINDER.get(), 116, 54);
        }

        @Override
        int time(final GrinderRecipe recipe) {
            return recipe.getTime();
        }

        @Override
        int arrowX() {
            return 24;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final GrinderRecipe recipe,
                @NotNull final IFocusGroup focuses) {
            // y 19 puts the input on the middle row of the 54 px layout, level with the output
            // grid's centre.
            itemInput(builder, 1, 19, recipe.getIngredient(), recipe.getInputCount());
            final List<GrinderRecipe.ChanceResult> results = recipe.getResults();
            // At most nine results fit the grid, and any further ones are not shown. Index i maps
            // to column i % 3 and row i / 3, so i = 4 lands at (78, 19).
            for (int i = 0; i < results.size() && i < 9; i++) {
                final GrinderRecipe.ChanceResult result = results.get(i);
                // Math.round on a float gives an int rounded half up: 0.255 becomes 26, and 0.996
                // becomes 100.
                final int percent = Math.round(result.chance() * 100.0F);
                final IRecipeSlotBuilder slot =
                        builder.addOutputSlot(60 + (i % 3) * 18, 1 + (i / 3) * 18)
                                .setOutputSlotBackground()
                                .addItemStack(result.stack());
                // Only chances that round below 100 get a tooltip, so guaranteed outputs stay
                // unlabelled.
                if (percent < 100) {
                    slot.addRichTooltipCallback((view, tooltip) ->
                            tooltip.add(Component.literal(percent + "% chance")
                                    .withStyle(ChatFormatting.GOLD)));
                }
            }
        }
    }

    /**
     * Electric press: one item input, then an optional item output and an optional fluid output.
     */
    public static final class Pressing extends Machine<PressRecipe> {
        public Pressing(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, PRESSING, HumanBlocks.ELECTRIC_PRESS.get(), 104, 26);
        }

        @Override
        int time(final PressRecipe recipe) {
            return recipe.getTime();
        }

        @Override
        int arrowX() {
            return 24;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final PressRecipe recipe,
                @NotNull final IFocusGroup focuses) {
            itemInput(builder, 1, 5, recipe.getIngredient(), recipe.getInputCount());
            // Outputs are packed left to right from x 60; an item result takes the first place and
            // pushes the fluid gauge 22 px right, otherwise the gauge starts at 60. With neither
            // output present, only the input slot appears.
            int x = 60;
            if (!recipe.getResult().isEmpty()) {
                builder.addOutputSlot(x, 5).setOutputSlotBackground().addItemStack(recipe.getResult());
                x += 22;
            }
            if (!recipe.getFluid().isEmpty()) {
                // false marks the gauge as an output slot.
                fluid(builder, false, x, 5, recipe.getFluid());
            }
        }
    }

    /**
     * Electric freezer: an optional item input and an optional fluid input feed a single item
     * output.
     */
    public static final class Freezing extends Machine<FreezerRecipe> {
        public Freezing(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, FREEZING, HumanBlocks.ELECTRIC_FREEZER.get(), 104, 26);
        }

        @Override
        int time(final FreezerRecipe recipe) {
            return recipe.getTime();
        }

        @Override
        int arrowX() {
            return 46;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final FreezerRecipe recipe,
                @NotNull final IFocusGroup focuses) {
            // Inputs are packed from x 1; without an item ingredient the fluid gauge takes x 1
            // instead of 21.
            int x = 1;
            if (!recipe.getIngredient().isEmpty()) {
                itemInput(builder, x, 5, recipe.getIngredient(), recipe.getInputCount());
                x += 20;
            }
            if (!recipe.getFluid().isEmpty()) {
                fluid(builder, true, x, 5, recipe.getFluid());
            }
            // The output stays at x 84 whatever inputs are present.
            builder.addOutputSlot(84, 5).setOutputSlotBackground().addItemStack(recipe.getResult());
        }
    }

    /**
     * Electric hydrator: an item plus optional water produce an item.
     */
    public static final class Hydrating extends Machine<HydratorRecipe> {
        public Hydrating(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, HYDRATING, HumanBlocks.ELECTRIC_HYDRATOR.get(), 104, 26);
        }

        @Override
        int time(final HydratorRecipe recipe) {
            return recipe.getTime();
        }

        @Override
        int arrowX() {
            return 46;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final HydratorRecipe recipe,
                @NotNull final IFocusGroup focuses) {
            itemInput(builder, 1, 5, recipe.getIngredient(), recipe.getInputCount());
            // A water amount of zero or less means the recipe needs no water, and no gauge is
            // drawn.
            if (recipe.getWater() > 0) {
                // getWater() is passed as millibuckets and scaled like any other fluid amount.
                fluid(builder, true, 21, 5, Fluids.WATER, recipe.getWater());
            }
            builder.addOutputSlot(84, 5).setOutputSlotBackground().addItemStack(recipe.getResult());
        }
    }

    /**
     * Fabricator: up to nine parts in a 3x3 grid, with the result to the right of the arrow.
     */
    public static final class Fabricating extends Machine<FabricatingRecipe> {
        public Fabricating(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, FABRICATING, HumanFabrication.FABRICATOR.get(), 116, 54);
        }

        @Override
        int time(final FabricatingRecipe recipe) {
            // The recipe carries no duration that is used here, so the arrow runs on a fixed 100
            // ticks.
            return 100;
        }

        @Override
        int arrowX() {
            return 60;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final FabricatingRecipe recipe,
                @NotNull final IFocusGroup focuses) {
            final List<FabricatingRecipe.Part> parts = recipe.parts();
            // Parts fill the grid row by row from (1, 1); part i sits at column i % 3 and row i /
            // 3, and parts beyond the ninth are not shown.
            for (int i = 0; i < parts.size() && i < 9; i++) {
                final FabricatingRecipe.Part part = parts.get(i);
                builder.addInputSlot(1 + (i % 3) * 18, 1 + (i / 3) * 18).setStandardSlotBackground()
                        .addItemStacks(counted(part.ingredient(), part.count()));
            }
            // The result lookup needs registry access from the client level; with no level loaded
            // the output slot shows an empty stack.
            final ClientLevel level = Minecraft.getInstance().level;
            final ItemStack result = level == null ? ItemStack.EMPTY
                    : recipe.getResultItem(level.registryAccess());
            builder.addOutputSlot(96, 19).setOutputSlotBackground().addItemStack(result);
        }
    }

    /**
     * Cosmetic crafter: the same 3x3 parts grid and output position as the fabricator, applied to
     * catalog entries.
     */
    public static final class CosmeticCrafting extends Machine<CosmeticCatalog.Entry> {
        public CosmeticCrafting(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, COSMETIC_CRAFTING, HumanCosmetics.COSMETIC_CRAFTER.get(), 116, 54);
        }

        @Override
        int time(final CosmeticCatalog.Entry recipe) {
            // Entries carry no duration, so the arrow uses a fixed 60 ticks.
            return 60;
        }

        @Override
        int arrowX() {
            return 60;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final CosmeticCatalog.Entry recipe,
                @NotNull final IFocusGroup focuses) {
            final List<FabricatingRecipe.Part> parts = recipe.parts();
            for (int i = 0; i < parts.size() && i < 9; i++) {
                final FabricatingRecipe.Part part = parts.get(i);
                builder.addInputSlot(1 + (i % 3) * 18, 1 + (i / 3) * 18).setStandardSlotBackground()
                        .addItemStacks(counted(part.ingredient(), part.count()));
            }
            final IRecipeSlotBuilder output = builder.addOutputSlot(96, 19).setOutputSlotBackground()
                    .addItemStack(recipe.resultStack());
            // A style tied to a faction gets a gold tooltip on its output. The translated text
            // receives the style's own translated name as its argument.
            final Faction faction = recipe.style().faction();
            if (faction != null) {
                output.addRichTooltipCallback((view, tooltip) -> tooltip.add(Component
                        .translatable("gui.avp_human.cosmetic_crafter.needs_license",
                                Component.translatable(recipe.style().translationKey()))
                        .withStyle(ChatFormatting.GOLD)));
            }
        }
    }

    /**
     * The four-chamber uranium processor, drawn as a 2x2 chamber grid in front of the arrow; the
     * first {@code chambers()} chambers show the input.
     */
    public static final class UraniumProcessing extends Machine<UraniumProcessingDisplay> {
        /**
         * The 100 by 36 layout holds the 2x2 grid (two 18 px rows) with the output at x 80.
         */
        public UraniumProcessing(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, URANIUM_PROCESSING, HumanUraniumProcessor.URANIUM_PROCESSOR.get(), 100, 36);
        }

        @Override
        int time(final UraniumProcessingDisplay recipe) {
            return recipe.time();
        }

        @Override
        int arrowX() {
            return 44;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final UraniumProcessingDisplay recipe,
                @NotNull final IFocusGroup focuses) {
            // All four chamber slots are always drawn. Chamber c sits at column c % 2 and row c /
            // 2, so chamber 2 is at (1, 19).
            for (int chamber = 0; chamber < 4; chamber++) {
                final IRecipeSlotBuilder slot = builder.addInputSlot(1 + (chamber % 2) * 18, 1 + (chamber / 2) * 18)
                        .setStandardSlotBackground();
                // Chambers from chambers() upward keep only an empty background; a count of four
                // or more fills every slot.
                if (chamber < recipe.chambers()) {
                    // Each filled chamber shows the input with a count of one.
                    slot.addItemStacks(counted(recipe.input(), 1));
                }
            }
            builder.addOutputSlot(80, 10).setOutputSlotBackground().addItemStack(recipe.output());
        }
    }

    /** The vaporizer: a bucket of liquid plus an aluminum tank become the recipe's tank. */
    public static final class Vaporizing extends Machine<VaporizingRecipe> {
        /**
         * The fluid gauge, tank slot and output share row y 5 of the 26 px layout.
         */
        public Vaporizing(final IGuiHelper gui, final long bucketVolume) {
            super(gui, bucketVolume, VAPORIZING, HumanVaporizer.VAPORIZER.get(), 104, 26);
        }

        @Override
        int time(final VaporizingRecipe recipe) {
            // Vaporizing recipes carry no duration here, so the arrow uses a fixed 200 ticks.
            return 200;
        }

        @Override
        int arrowX() {
            return 46;
        }

        @Override
        public void setRecipe(final IRecipeLayoutBuilder builder, final VaporizingRecipe recipe,
                @NotNull final IFocusGroup focuses) {
            // The liquid input is always one bucket (1000 mB), scaled to the platform's units by
            // fluid().
            fluid(builder, true, 1, 5, recipe.liquid(), 1000);
            // The tank input never varies between recipes; only the liquid and the resulting tank
            // come from the recipe.
            builder.addInputSlot(21, 5).setStandardSlotBackground()
                    .addItemStack(new ItemStack(HumanChemicals.ALUMINUM_TANK.get()));
            builder.addOutputSlot(84, 5).setOutputSlotBackground()
                    .addItemStack(new ItemStack(recipe.tank()));
        }
    }
}
