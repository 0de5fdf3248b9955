package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;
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
 * A Geology Table recipe: one ingredient in, rolled results out.
 *
 * <p>How results are rolled depends on the {@link #getKind() kind}:
 * <ul>
 *   <li>{@link #ASSAY} picks at most one result from a weighted table.</li>
 *   <li>{@link #SIEVE} and {@link #CRACK} roll each result on its own chance.</li>
 * </ul>
 * Any other kind is treated as an assay.
 */
public class GeologyRecipe implements Recipe<SingleRecipeInput> {

    public static final int DEFAULT_TIME = 200;

    /** At most one result, drawn from the weighted result table. */
    public static final String ASSAY = "assay";

    /** Each result rolled independently. */
    public static final String SIEVE = "sieve";

    /** Each result rolled independently. */
    public static final String CRACK = "crack";

    private final String kind;
    private final Ingredient ingredient;
    private final List<Result> results;
    private final int time;
    private final int priority;

    /**
     * @param min the fewest to yield - below {@code max} it is a range, and the
     *            count sits toward the lower end
     */
    public record Result(ItemStack stack, float chance, int min, int max) {

        /**
         * A min or max of 0 means "use the stack's own count", as lowest and highest resolve it.
         */
        public static final Codec<Result> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(Result::stack),
                Codec.FLOAT.optionalFieldOf("chance", 1.0F).forGetter(Result::chance),
                Codec.INT.optionalFieldOf("min", 0).forGetter(Result::min),
                Codec.INT.optionalFieldOf("max", 0).forGetter(Result::max)
        ).apply(instance, Result::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Result> STREAM_CODEC = StreamCodec.composite(
                ItemStack.STREAM_CODEC, Result::stack,
                ByteBufCodecs.FLOAT, Result::chance,
                ByteBufCodecs.VAR_INT, Result::min,
                ByteBufCodecs.VAR_INT, Result::max,
                Result::new);

        /** The fewest this pays out. */
        public int lowest() {
            // A positive min wins. Otherwise the stack count is used, never below 1, so min 0 on a
            // stack of 3 gives 3.
            return this.min > 0 ? this.min : Math.max(1, this.stack.getCount());
        }

        /** The most this pays out. */
        public int highest() {
            // Never below lowest: min 5 with max 2 pays out exactly 5.
            return Math.max(lowest(), this.max > 0 ? this.max : this.stack.getCount());
        }

        /** Rolls a count in range, weighted toward the lower end. */
        public int rollCount(RandomSource random) {
            int span = highest() - lowest() + 1;
            if (span <= 1) {
                return lowest();
            }

            float r = random.nextFloat();
            // Squaring r skews counts low. With lowest 1 and highest 4 the span is 4, and r below
            // 0.5 gives 1, which is half of all rolls. Math.min keeps the count at or below
            // highest.
            return lowest() + Math.min(span - 1, (int) (r * r * span));
        }

        /** A copy of the result at a rolled count. */
        public ItemStack rolled(RandomSource random) {
            return this.stack.copyWithCount(rollCount(random));
        }
    }

    public GeologyRecipe(String kind, Ingredient ingredient, List<Result> results, int time, int priority) {
        // Any unrecognised kind is stored as assay, so getKind and serialisation always return one
        // of the three constants.
        this.kind = normaliseKind(kind);
        this.ingredient = ingredient;
        // This is an immutable copy, so later changes to the passed list do not reach the recipe.
        this.results = List.copyOf(results);
        // Time is at least 1, so a zero or negative time is raised to 1.
        this.time = Math.max(1, time);
        this.priority = priority;
    }

    private static String normaliseKind(String kind) {
        return SIEVE.equals(kind) || CRACK.equals(kind) ? kind : ASSAY;
    }

    public String getKind() {
        return this.kind;
    }

    public boolean isAssay() {
        return ASSAY.equals(this.kind);
    }

    public Ingredient getIngredient() {
        return this.ingredient;
    }

    public List<Result> getResults() {
        return this.results;
    }

    public int getTime() {
        return this.time;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Rolls the recipe's results - at most one pick for an assay (its chances are
     * weights of a single draw), each result on its own chance for a sieve or a
     * crack.
     */
    public List<ItemStack> rollExtras(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();

        if (isAssay()) {
            // one pick from the weighted distribution; chance left over yields nothing
            float roll = random.nextFloat();
            float running = 0;
            for (Result result : this.results) {
                running += result.chance();
                if (roll < running) {
                    out.add(result.rolled(random));
                    break;
                }
            }
            return out;
        }

        // each result rolled independently
        for (Result result : this.results) {
            // A chance of 1 or more pays out without drawing a number. A chance of 0 or less never
            // pays out, since nextFloat is never negative.
            if (result.chance() >= 1.0F || random.nextFloat() < result.chance()) {
                out.add(result.rolled(random));
            }
        }

        return out;
    }

    @Override
    public boolean matches(@NotNull SingleRecipeInput input, @NotNull Level level) {
        return this.ingredient.test(input.item());
    }

    @Override
    @NotNull
    public ItemStack assemble(@NotNull SingleRecipeInput input, HolderLookup.@NotNull Provider registries) {
        // This returns the first result at its base count, without rolling, and EMPTY when there
        // are no results.
        return this.results.isEmpty() ? ItemStack.EMPTY : this.results.get(0).stack().copy();
    }

    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    @NotNull
    public ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // This returns the stored stack itself rather than a copy.
        return this.results.isEmpty() ? ItemStack.EMPTY : this.results.get(0).stack();
    }

    @Override
    public boolean isSpecial() {
        // not shown in the recipe book
        return true;
    }

    @Override
    @NotNull
    public RecipeSerializer<?> getSerializer() {
        return HumanGeologist.GEOLOGY_SERIALIZER.get();
    }

    @Override
    @NotNull
    public RecipeType<?> getType() {
        return HumanGeologist.GEOLOGY_TYPE.get();
    }

    /** Reads the {@code kind}, {@code ingredient}, {@code results}, {@code time} and {@code priority} fields. */
    public static class Serializer implements RecipeSerializer<GeologyRecipe> {

        /**
         * Only the ingredient is required. The kind defaults to assay, results to none, time to
         * DEFAULT_TIME and priority to 0.
         */
        private static final MapCodec<GeologyRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("kind", ASSAY).forGetter(GeologyRecipe::getKind),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(GeologyRecipe::getIngredient),
                Result.CODEC.listOf().optionalFieldOf("results", List.of()).forGetter(GeologyRecipe::getResults),
                Codec.INT.optionalFieldOf("time", DEFAULT_TIME).forGetter(GeologyRecipe::getTime),
                Codec.INT.optionalFieldOf("priority", 0).forGetter(GeologyRecipe::getPriority)
        ).apply(instance, GeologyRecipe::new));

        /**
         * Field order here must match the constructor's parameter order. Priority goes as a fixed
         * INT so negative values keep their size, while time uses VAR_INT.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, GeologyRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, GeologyRecipe::getKind,
                Ingredient.CONTENTS_STREAM_CODEC, GeologyRecipe::getIngredient,
                Result.STREAM_CODEC.apply(ByteBufCodecs.list()), GeologyRecipe::getResults,
                ByteBufCodecs.VAR_INT, GeologyRecipe::getTime,
                ByteBufCodecs.INT, GeologyRecipe::getPriority,
                GeologyRecipe::new);

        @Override
        @NotNull
        public MapCodec<GeologyRecipe> codec() {
            return CODEC;
        }

        @Override
        @NotNull
        public StreamCodec<RegistryFriendlyByteBuf, GeologyRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
