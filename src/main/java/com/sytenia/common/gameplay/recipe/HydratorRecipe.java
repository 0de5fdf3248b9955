/*
 * Defines the hydrator recipe: an item ingredient with a minimum stack size turns into a copy of a
 * fixed result, and the recipe also carries a water amount and a processing time. The recipe only
 * checks the item ingredient and its count, so water and time are left for the caller to use. Both
 * the JSON codec and the network stream codec rebuild the recipe through the constructor's
 * clamping, so decoded and synced recipes obey the same limits.
 */
package com.sytenia.common.gameplay.recipe;

import com.sytenia.common.registry.init.HumanRecipes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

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
 * Hydrator recipe: consumes a single item ingredient and outputs a different item result, taking a fixed amount of
 * water in a fixed amount of time.
 *
 * <p>Codec / stream codec pulls directly into vanilla {@link Ingredient}, {@link ItemStack}, int {@code water} and
 * {@code time}.</p>
 *
 * <p>{@link #matches(SingleRecipeInput, Level)} only inspects the item ingredient; the water amount is not checked
 * here.</p>
 */
public class HydratorRecipe implements Recipe<SingleRecipeInput> {

    /**
     * Applied by CODEC when "time" is absent; water falls back to DEFAULT_WATER the same way.
     */
    public static final int DEFAULT_TIME = 100;
    public static final int DEFAULT_WATER = 250;

    private final Ingredient ingredient;
    private final int inputCount;
    private final ItemStack result;
    private final int water;
    private final int time;

    /**
     * Clamps every numeric input: a count of 0 or -3 becomes 1, negative water becomes 0 (zero
     * water is allowed), and time is at least 1. A JSON "time": 0 therefore loads as 1 and
     * re-encodes as 1.
     */
    public HydratorRecipe(Ingredient ingredient, int inputCount, ItemStack result, int water, int time) {
        this.ingredient = ingredient;
        this.inputCount = Math.max(1, inputCount);
        this.result = result;
        this.water = Math.max(0, water);
        this.time = Math.max(1, time);
    }

    public Ingredient getIngredient() { return ingredient; }

    public int getInputCount() { return inputCount; }

    public ItemStack getResult() { return result; }

    public int getWater() { return water; }

    public int getTime() { return time; }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        // Needs both a matching item and enough of it: with inputCount 4, a stack of 3 fails and a
        // stack of 5 passes.
        return ingredient.test(input.item()) && input.item().getCount() >= inputCount;
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider registries) {
        // Hands out a copy so that changes made by the caller never reach the stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // Returned without copying, so callers must not modify it, or every later craft would
        // change.
        return result;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.HYDRATING_SERIALIZER.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return HumanRecipes.HYDRATING_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<HydratorRecipe> {

        /**
         * The ingredient must be present and non-empty, and "count", "water" and "time" default to
         * 1, DEFAULT_WATER and DEFAULT_TIME when absent.
         */
        private static final MapCodec<HydratorRecipe> CODEC = RecordCodecBuilder.mapCodec(ins -> ins.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(HydratorRecipe::getIngredient),
                Codec.INT.optionalFieldOf("count", 1).forGetter(HydratorRecipe::getInputCount),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(HydratorRecipe::getResult),
                Codec.INT.optionalFieldOf("water", DEFAULT_WATER).forGetter(HydratorRecipe::getWater),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(HydratorRecipe::getTime)
        ).apply(ins, HydratorRecipe::new));

        /**
         * Fields are written in constructor-parameter order, and both ends decode them in that
         * same order.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, HydratorRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        Ingredient.CONTENTS_STREAM_CODEC, HydratorRecipe::getIngredient,
                        ByteBufCodecs.VAR_INT, HydratorRecipe::getInputCount,
                        ItemStack.STREAM_CODEC, HydratorRecipe::getResult,
                        ByteBufCodecs.VAR_INT, HydratorRecipe::getWater,
                        ByteBufCodecs.VAR_INT, HydratorRecipe::getTime,
                        HydratorRecipe::new);

        @Override
        public @NotNull MapCodec<HydratorRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, HydratorRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
