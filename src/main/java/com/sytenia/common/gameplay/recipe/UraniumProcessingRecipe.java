/*
 * Describes a uranium processing recipe made of one ingredient, a chamber count, an item result
 * and a cycle time. matches tests only the ingredient, while assemble hands out a copy of the
 * result. The nested serializer decodes JSON in which "result" is required, "chambers" defaults to
 * 4 and "time" defaults to 200. It syncs the same four fields over the network in constructor
 * order. Both codecs go through the constructor, which clamps chambers to 1..4 and time to at
 * least 1.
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
 * A uranium processing recipe: one ingredient, a chamber count (clamped to
 * 1..{@link #CHAMBERS}), a result and a cycle time.
 */
public class UraniumProcessingRecipe implements Recipe<SingleRecipeInput> {

    /** Maximum and default number of chambers. */
    public static final int CHAMBERS = 4;

    /** Default cycle length. */
    public static final int DEFAULT_TIME = 200;

    private final Ingredient ingredient;
    private final int chambers;
    private final ItemStack result;
    private final int time;

    public UraniumProcessingRecipe(Ingredient ingredient, int chambers, ItemStack result, int time) {
        this.ingredient = ingredient;
        // min runs first, then max. For example, 7 becomes 4, 0 becomes 1, and 3 stays 3.
        this.chambers = Math.max(1, Math.min(CHAMBERS, chambers));
        this.result = result;
        // A time of 0 or below becomes 1, so the cycle length is always positive.
        this.time = Math.max(1, time);
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public int getChambers() {
        return chambers;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getTime() {
        return time;
    }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        // Only the ingredient is tested, so a stack of a single accepted item matches.
        return ingredient.test(input.item());
    }

    @Override
    public @NotNull ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider provider) {
        // A copy, so callers can change the returned stack without altering the stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider provider) {
        // Returns the stored instance itself, so callers must not modify it.
        return result;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.URANIUM_PROCESSING_SERIALIZER.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return HumanRecipes.URANIUM_PROCESSING_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<UraniumProcessingRecipe> {

        /**
         * Unlike the optional fields, "result" must be present or decoding fails. Out-of-range
         * chambers, such as 9, are clamped by the constructor to 4 rather than rejected.
         */
        private static final MapCodec<UraniumProcessingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(UraniumProcessingRecipe::getIngredient),
                Codec.INT.optionalFieldOf("chambers", CHAMBERS).forGetter(UraniumProcessingRecipe::getChambers),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(UraniumProcessingRecipe::getResult),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(UraniumProcessingRecipe::getTime)
        ).apply(instance, UraniumProcessingRecipe::new));

        /**
         * The field order matches the constructor. Chambers and time are written after clamping,
         * so a client reads the same values the server holds.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, UraniumProcessingRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, UraniumProcessingRecipe::getIngredient,
                ByteBufCodecs.VAR_INT, UraniumProcessingRecipe::getChambers,
                ItemStack.STREAM_CODEC, UraniumProcessingRecipe::getResult,
                ByteBufCodecs.VAR_INT, UraniumProcessingRecipe::getTime,
                UraniumProcessingRecipe::new
        );

        @Override
        public @NotNull MapCodec<UraniumProcessingRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, UraniumProcessingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
