/*
 * Defines a data-driven recipe made of counted ingredient parts and one result stack. A map codec
 * reads it from data and a stream codec sends it over the network, with both exposed through
 * SERIALIZER. matches always returns false, so the standard recipe lookup never picks it; its
 * content is reached through parts(), getIngredients(), assemble and getResultItem.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanFabrication;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Fabricating recipe: a list of counted ingredient parts and one result.
 * It is never matched through the crafting path.
 */
public class FabricatingRecipe implements Recipe<RecipeInput> {

    /** One ingredient together with the count the recipe requires. */
    public record Part(Ingredient ingredient, int count) {

        /**
         * count may be left out, and then defaults to 1; values outside 1–576 fail decoding, so
         * 577 is rejected.
         */
        public static final Codec<Part> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(Part::ingredient),
                                Codec.intRange(1, 576).optionalFieldOf("count", 1).forGetter(Part::count))
                        .apply(instance, Part::new));

        /**
         * On the network, the count travels as a var-int next to the ingredient's full contents.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Part> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, Part::ingredient,
                ByteBufCodecs.VAR_INT, Part::count,
                Part::new);
    }

    /**
     * Field order sets the constructor argument order: the "ingredients" list first, then
     * "result".
     */
    public static final MapCodec<FabricatingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                            Part.CODEC.listOf().fieldOf("ingredients").forGetter(FabricatingRecipe::parts),
                            ItemStack.STRICT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result))
                    .apply(instance, FabricatingRecipe::new));

    /**
     * Sends the parts as a length-prefixed list, followed by the result stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FabricatingRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    Part.STREAM_CODEC.apply(ByteBufCodecs.list()), FabricatingRecipe::parts,
                    ItemStack.STREAM_CODEC, recipe -> recipe.result,
                    FabricatingRecipe::new);

    public static final RecipeSerializer<FabricatingRecipe> SERIALIZER = new RecipeSerializer<>() {
        @NotNull
        @Override
        public MapCodec<FabricatingRecipe> codec() {
            return CODEC;
        }

        @NotNull
        @Override
        public StreamCodec<RegistryFriendlyByteBuf, FabricatingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };

    private final List<Part> parts;
    private final ItemStack result;

    public FabricatingRecipe(List<Part> parts, ItemStack result) {
        // List.copyOf gives an unmodifiable copy, so parts() callers cannot change the recipe, and
        // it throws if any element is null.
        this.parts = List.copyOf(parts);
        this.result = result;
    }

    public List<Part> parts() {
        return parts;
    }

    /** Never matched by the crafting path. */
    @Override
    public boolean matches(@NotNull RecipeInput input, @NotNull Level level) {
        return false;
    }

    @NotNull
    @Override
    public ItemStack assemble(@NotNull RecipeInput input, HolderLookup.@NotNull Provider registries) {
        // Returns a copy so callers can change the stack without affecting the stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // No grid size applies, so any dimensions are accepted.
        return true;
    }

    @NotNull
    @Override
    public ItemStack getResultItem(HolderLookup.@NotNull Provider registries) {
        // Returns the stored stack itself, so callers must not modify it.
        return result;
    }

    @NotNull
    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        // Counts are dropped: each part adds one Ingredient, so parts of 4×A and 2×B give a
        // two-entry list.
        parts.forEach(part -> list.add(part.ingredient()));
        return list;
    }

    @Override
    public boolean isSpecial() {
        // Marked special, which keeps it out of the vanilla recipe book.
        return true;
    }

    @NotNull
    @Override
    public RecipeSerializer<?> getSerializer() {
        return HumanFabrication.FABRICATING_SERIALIZER.get();
    }

    @NotNull
    @Override
    public RecipeType<?> getType() {
        return HumanFabrication.FABRICATING_TYPE.get();
    }
}
