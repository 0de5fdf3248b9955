package com.sytenia.common.gameplay.recipe;

import com.sytenia.common.registry.init.HumanRecipes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Grinder recipe: consume a number of {@link #inputCount} of the ingredient, and roll over a list of possible
 * outputs, each with an independent chance.
 *
 * <p>The {@link #matches(SingleRecipeInput, Level)} hook returns {@code true} when the input slot holds enough of the
 * ingredient. The {@link #assemble(SingleRecipeInput, HolderLookup.Provider)} call returns the <em>first</em>
 * configured result; {@link #roll(RandomSource)} yields the actual outputs of a craft.</p>
 */
public class GrinderRecipe implements Recipe<SingleRecipeInput> {

    /**
     * Used when the "time" field is omitted.
     */
    public static final int DEFAULT_TIME = 200;
    /**
     * Entries beyond this many are dropped by the constructor.
     */
    public static final int MAX_RESULTS = 9;

    private final Ingredient ingredient;
    private final int inputCount;
    private final List<ChanceResult> results;
    private final int time;

    public GrinderRecipe(Ingredient ingredient, int inputCount, List<ChanceResult> results, int time) {
        this.ingredient = ingredient;
        this.inputCount = Math.max(1, inputCount);
        // Keeps only the first MAX_RESULTS entries in an unmodifiable copy. For example, 12
        // configured results leave the first 9, and later entries are discarded without any error.
        this.results = List.copyOf(results.subList(0, Math.min(MAX_RESULTS, results.size())));
        this.time = Math.max(1, time);
    }

    public Ingredient getIngredient() { return ingredient; }

    public int getInputCount() { return inputCount; }

    public List<ChanceResult> getResults() { return results; }

    public int getTime() { return time; }

    /**
     * Roll all results once for the given random source. Each entry succeeds with its configured chance.
     *
     * @param random uniform random source used to decide each entry
     * @return list of result copies that should be emitted this craft cycle
     */
    public java.util.List<ItemStack> roll(RandomSource random) {
        // May come back empty when every chance roll fails.
        java.util.ArrayList<ItemStack> rolled = new java.util.ArrayList<>(results.size());
        for (ChanceResult r : results) {
            // A chance of 1 or more skips the random draw, so guaranteed outputs do not consume
            // values from the random source. nextFloat is in [0, 1), so a chance of 0 or below
            // never succeeds, and 0.25 succeeds about one time in four.
            if (r.chance() >= 1f || random.nextFloat() < r.chance()) {
                rolled.add(r.stack().copy());
            }
        }
        return rolled;
    }

    /** Returns copies of all possible results, without rolling. */
    public java.util.List<ItemStack> allPossibleResults() {
        java.util.ArrayList<ItemStack> all = new java.util.ArrayList<>(results.size());
        for (ChanceResult r : results) all.add(r.stack().copy());
        return all;
    }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        // No empty-ingredient guard is needed here, because the codec requires a non-empty
        // ingredient.
        return ingredient.test(input.item()) && input.item().getCount() >= inputCount;
    }

    /**
     * Returns a copy of the first configured result, or empty if there is none.
     * <strong>NOT</strong> the rolled outcome — use {@link #roll(RandomSource)} for that.
     */
    @Override
    public @NotNull ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider registries) {
        // The codec accepts an empty "results" list, so the first entry may not exist.
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).stack().copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public @NotNull ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // This is the stored stack, not a copy, so callers must not modify it.
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).stack();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public @NotNull RecipeSerializer<?> getSerializer() {
        return HumanRecipes.GRINDING_SERIALIZER.get();
    }

    @Override
    public @NotNull RecipeType<?> getType() {
        return HumanRecipes.GRINDING_TYPE.get();
    }

    /** A single possible output with an independent chance. */
    public record ChanceResult(ItemStack stack, float chance) {

        /**
         * An omitted chance defaults to 1.0, which makes the output guaranteed. The value is not
         * range-checked here.
         */
        public static final Codec<ChanceResult> CODEC = RecordCodecBuilder.create(ins -> ins.group(
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(ChanceResult::stack),
                Codec.FLOAT.optionalFieldOf("chance", 1.0f).forGetter(ChanceResult::chance)
        ).apply(ins, ChanceResult::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, ChanceResult> STREAM_CODEC =
                StreamCodec.composite(
                        ItemStack.STREAM_CODEC, ChanceResult::stack,
                        ByteBufCodecs.FLOAT, ChanceResult::chance,
                        ChanceResult::new);
    }

    public static class Serializer implements RecipeSerializer<GrinderRecipe> {

        /**
         * Any number of results is accepted here, and the constructor then truncates the list to
         * MAX_RESULTS.
         */
        private static final MapCodec<GrinderRecipe> CODEC = RecordCodecBuilder.mapCodec(ins -> ins.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(GrinderRecipe::getIngredient),
                Codec.INT.optionalFieldOf("count", 1).forGetter(GrinderRecipe::getInputCount),
                ChanceResult.CODEC.listOf().fieldOf("results").forGetter(GrinderRecipe::getResults),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(GrinderRecipe::getTime)
        ).apply(ins, GrinderRecipe::new));

        /**
         * Field order must match the constructor's parameters. Decoding re-runs the constructor's
         * clamping and truncation.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, GrinderRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        Ingredient.CONTENTS_STREAM_CODEC, GrinderRecipe::getIngredient,
                        ByteBufCodecs.VAR_INT, GrinderRecipe::getInputCount,
                        ChanceResult.STREAM_CODEC.apply(ByteBufCodecs.list()), GrinderRecipe::getResults,
                        ByteBufCodecs.VAR_INT, GrinderRecipe::getTime,
                        GrinderRecipe::new);

        @Override
        public @NotNull MapCodec<GrinderRecipe> codec() {
            return CODEC;
        }

        @Override
        public @NotNull StreamCodec<RegistryFriendlyByteBuf, GrinderRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
