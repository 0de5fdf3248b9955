package com.sytenia.common.gameplay.recipe;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanRecipes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;

/**
 * Freezer recipe.
 *
 * <p>Two modes, exactly one of which is used per recipe:
 * <ul>
 *   <li>Item mode — an {@link #ingredient} plus {@link #inputCount}, the minimum stack size the
 *       input must hold.</li>
 *   <li>Fluid mode — a {@link #fluid} input.</li>
 * </ul>
 * Only item recipes match through {@link #matches(SingleRecipeInput, Level)}.</p>
 */
public class FreezerRecipe implements Recipe<SingleRecipeInput> {

    /**
     * Used when the "time" field is omitted.
     */
    public static final int DEFAULT_TIME = 200;

    /** Optional "ingredient" field; a missing field maps to {@link Ingredient#EMPTY} and back. */
    private static final MapCodec<Ingredient> OPTIONAL_INGREDIENT = Ingredient.CODEC_NONEMPTY.optionalFieldOf("ingredient")
            .xmap(ingredient -> ingredient.orElse(Ingredient.EMPTY),
                    ingredient -> ingredient.isEmpty() ? Optional.empty() : Optional.of(ingredient));

    private final Ingredient ingredient;
    private final int inputCount;
    /** Present for fluid recipes, empty for item recipes. */
    private final FluidContent fluid;
    private final ItemStack result;
    private final int time;

    public FreezerRecipe(Ingredient ingredient, int inputCount, FluidContent fluid,
                         ItemStack result, int time) {
        this.ingredient = ingredient;
        // Counts below 1 are clamped, so "count": 0 or -3 becomes 1 and is written back as 1.
        this.inputCount = Math.max(1, inputCount);
        this.fluid = fluid;
        this.result = result;
        // At least one tick, so a zero or negative time cannot finish instantly or never.
        this.time = Math.max(1, time);
    }

    /** The ingredient to freeze, or {@link Ingredient#EMPTY} for a fluid recipe. */
    public Ingredient getIngredient() { return ingredient; }

    public int getInputCount() { return inputCount; }

    /** The fluid to freeze, or empty for an item recipe. */
    public FluidContent getFluid() { return fluid; }

    /** {@code true} for a fluid-input recipe, {@code false} for an item recipe. */
    public boolean isFluidRecipe() { return !fluid.isEmpty(); }

    /** Whether this is a fluid recipe that accepts the given fluid. Item recipes return {@code false}. */
    public boolean usesFluid(Fluid other) { return isFluidRecipe() && fluid.fluid().isSame(other); }

    public ItemStack getResult() { return result; }

    public int getTime() { return time; }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        // Fluid recipes carry Ingredient.EMPTY, and this check keeps them from ever matching an
        // item input. The stack must also hold at least inputCount items; for example, a stack of
        // 3 fails a count of 4.
        return !ingredient.isEmpty() && ingredient.test(input.item()) && input.item().getCount() >= inputCount;
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider registries) {
        // Returns a copy so the caller can change the output without altering the recipe's stored
        // result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // This is the stored stack itself, not a copy, so callers must not modify it.
        return result;
    }

    @Override
    public boolean isSpecial() {
        // Special recipes are left out of the vanilla recipe book.
        return true;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.FREEZING_SERIALIZER.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return HumanRecipes.FREEZING_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<FreezerRecipe> {

        /**
         * Rejects a recipe when both the ingredient and the fluid are empty, or when both are
         * present. Only one of the two modes may be set.
         */
        private static final MapCodec<FreezerRecipe> CODEC = RecordCodecBuilder.<FreezerRecipe>mapCodec(ins -> ins.group(
                FreezerRecipe.OPTIONAL_INGREDIENT.forGetter(FreezerRecipe::getIngredient),
                Codec.INT.optionalFieldOf("count", 1).forGetter(FreezerRecipe::getInputCount),
                PressRecipe.OPTIONAL_FLUID.forGetter(FreezerRecipe::getFluid),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(FreezerRecipe::getResult),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(FreezerRecipe::getTime)
        ).apply(ins, FreezerRecipe::new)).validate(recipe -> recipe.getIngredient().isEmpty() == recipe.getFluid().isEmpty()
                ? DataResult.error(() -> "A freezing recipe needs exactly one of \"ingredient\" and \"fluid\"")
                : DataResult.success(recipe));

        /**
         * Field order must match the constructor's parameter order. Decoding goes through the
         * constructor, so the count and time clamping applies on the receiving side too.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, FreezerRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        Ingredient.CONTENTS_STREAM_CODEC, FreezerRecipe::getIngredient,
                        ByteBufCodecs.VAR_INT, FreezerRecipe::getInputCount,
                        FluidContent.STREAM_CODEC, FreezerRecipe::getFluid,
                        ItemStack.STREAM_CODEC, FreezerRecipe::getResult,
                        ByteBufCodecs.VAR_INT, FreezerRecipe::getTime,
                        FreezerRecipe::new);

        @Override
        public @NotNull MapCodec<FreezerRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, FreezerRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
