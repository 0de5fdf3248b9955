/*
 * Describes a pressing recipe that takes a stack accepted by an ingredient, in at least a given
 * quantity, and yields an item, a fluid or both after a cycle time. The nested serializer reads it
 * from JSON through a map codec: "count" defaults to 1 and "time" defaults to 200, and a missing
 * result or fluid becomes an empty value. It sends the recipe to clients through a stream codec
 * that carries the same five fields. Both codecs build the recipe through the constructor, which
 * raises count and time to at least 1. Callers read the outputs through the getters, or through
 * assemble for a copy of the item.
 */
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

import org.jetbrains.annotations.NotNull;

/**
 * A "pressing" recipe: turns an input stack into an item, a fluid, or both.
 *
 * <p>{@link #result} and {@link #fluid} are each optional, but a recipe needs at least one of
 * them &mdash; a recipe that produces nothing is rejected by the serializer at load.
 */
public class PressRecipe implements Recipe<SingleRecipeInput> {

    /** Default cycle length. */
    public static final int DEFAULT_TIME = 200;

    // Optional item / fluid keys are decoded as optional-or-empty (via xmap).
    static final MapCodec<ItemStack> OPTIONAL_RESULT = ItemStack.STRICT_CODEC.optionalFieldOf("result")
            .xmap(o -> o.orElse(ItemStack.EMPTY),
                    stack -> stack.isEmpty() ? Optional.empty() : Optional.of(stack));

    /**
     * A missing "fluid" key decodes to FluidContent.EMPTY, and an empty fluid is left out when
     * encoding, so an item-only recipe round-trips without a "fluid" key.
     */
    static final MapCodec<FluidContent> OPTIONAL_FLUID = FluidContent.CODEC.optionalFieldOf("fluid")
            .xmap(o -> o.orElse(FluidContent.EMPTY),
                    fluid -> fluid.isEmpty() ? Optional.empty() : Optional.of(fluid));

    private final Ingredient ingredient;
    private final int inputCount;
    /** Empty when the recipe is fluid-only. */
    private final ItemStack result;
    /** Empty when the recipe is item-only. */
    private final FluidContent fluid;
    private final int time;

    public PressRecipe(Ingredient ingredient, int inputCount, ItemStack result, FluidContent fluid, int time) {
        this.ingredient = ingredient;
        // A count of 0 or -3 becomes 1, so matches always needs at least one item in the input
        // stack.
        this.inputCount = Math.max(1, inputCount);
        this.result = result;
        this.fluid = fluid;
        // A time of 0 or -5 becomes 1, so the cycle length stays positive whether it was decoded
        // from JSON or read from the network.
        this.time = Math.max(1, time);
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public int getInputCount() {
        return inputCount;
    }

    /** The item output, or an empty stack for a fluid-only recipe. */
    public ItemStack getResult() {
        return result;
    }

    /** The fluid output, or {@link FluidContent#EMPTY} for an item-only recipe. */
    public FluidContent getFluid() {
        return fluid;
    }

    public int getTime() {
        return time;
    }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        // Both checks must pass. With inputCount 4, a stack of 3 accepted items fails, and a stack
        // of 5 passes. Nothing is consumed here.
        return ingredient.test(input.item()) && input.item().getCount() >= inputCount;
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider provider) {
        // Returns a copy, so a caller can change or insert the returned stack without altering the
        // stored result. A fluid-only recipe yields an empty stack.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider provider) {
        // Returns the stored instance rather than a copy, so callers must not modify it.
        return result;
    }

    @Override
    public boolean isSpecial() {
        // Vanilla keeps special recipes out of the recipe book.
        return true;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.PRESSING_SERIALIZER.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return HumanRecipes.PRESSING_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<PressRecipe> {

        /**
         * The fields are listed in constructor parameter order. Validation runs on the built
         * recipe, after clamping, and turns a recipe with an empty result and an empty fluid into
         * a decode error instead of a loaded recipe.
         */
        private static final MapCodec<PressRecipe> CODEC = RecordCodecBuilder.<PressRecipe>mapCodec(instance -> instance.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(PressRecipe::getIngredient),
                Codec.INT.optionalFieldOf("count", 1).forGetter(PressRecipe::getInputCount),
                OPTIONAL_RESULT.forGetter(PressRecipe::getResult),
                OPTIONAL_FLUID.forGetter(PressRecipe::getFluid),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(PressRecipe::getTime)
        ).apply(instance, PressRecipe::new)).validate(recipe -> recipe.getResult().isEmpty()
                && recipe.getFluid().isEmpty()
                ? DataResult.error(() -> "A pressing recipe needs a \"result\", a \"fluid\", or both")
                : DataResult.success(recipe));

        /**
         * Written and read in this fixed field order. The optional item codec lets a fluid-only
         * recipe send an empty result, and no validation step runs when reading.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, PressRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, PressRecipe::getIngredient,
                ByteBufCodecs.VAR_INT, PressRecipe::getInputCount,
                ItemStack.OPTIONAL_STREAM_CODEC, PressRecipe::getResult,
                FluidContent.STREAM_CODEC, PressRecipe::getFluid,
                ByteBufCodecs.VAR_INT, PressRecipe::getTime,
                PressRecipe::new
        );

        @Override
        public @NotNull MapCodec<PressRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, PressRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
