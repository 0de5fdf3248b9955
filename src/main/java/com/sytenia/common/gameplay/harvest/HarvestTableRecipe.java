/*
 * Carries the harvest table from HarvestProducts to recipe viewers inside a recipe that never
 * matches, assembles or fits a grid. A recipe read from a data file holds no entries, so entries()
 * computes HarvestProducts.listing() each time it is called. Sending the recipe over the network
 * writes those computed entries, and the receiving side rebuilds a recipe that holds exactly the
 * list it read. Entries go over the wire as a count followed by entity, tool, item, min and max
 * for each entry, in the same order the reader consumes them.
 */
package com.sytenia.common.gameplay.harvest;

import com.sytenia.common.registry.init.HumanRecipes;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A display-only recipe carrying the harvest table to recipe viewers. It never matches or crafts.
 */
public final class HarvestTableRecipe implements Recipe<SingleRecipeInput> {

    /**
     * tool holds the product gene name that listing() pairs with the tool. min and max are the
     * product's roll range before HarvestGenes.finish adjusts the stack.
     */
    public record Entry(ResourceLocation entity, String tool, ResourceLocation item, int min, int max) {}

    // Nullable: the generated recipe carries no data and is resolved from HarvestProducts when the
    // viewer asks. Synced ones carrying it explicitly keep exactly what the server sent.
    @Nullable
    private final List<Entry> decoded;

    private HarvestTableRecipe(@Nullable List<Entry> decoded) {
        this.decoded = decoded;
    }

    public List<Entry> entries() {
        // With no decoded list, each call rebuilds the listing by walking the whole entity
        // registry, so the result follows whatever rules and caches are current at call time.
        return decoded != null ? decoded : HarvestProducts.listing();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Always false, so this recipe can never match an input and therefore never crafts
        // anything.
        return false;
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return false;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HumanRecipes.HARVEST_TABLE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HumanRecipes.HARVEST_TABLE_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<HarvestTableRecipe> {

        /**
         * The data file's body is ignored: every recipe decoded from it starts with a null list
         * and resolves its entries lazily.
         */
        private static final MapCodec<HarvestTableRecipe> CODEC =
                MapCodec.unit(() -> new HarvestTableRecipe(null));

        private static final StreamCodec<RegistryFriendlyByteBuf, HarvestTableRecipe> STREAM_CODEC =
                StreamCodec.of(
                        (buf, recipe) -> {
                            // For a recipe loaded from a data file, this computes the listing from
                            // the sender's rules, so the receiver gets the sender's table rather
                            // than its own.
                            var entries = recipe.entries();
                            // The count goes first so the reader knows how many five-field entries
                            // follow.
                            buf.writeVarInt(entries.size());
                            for (var entry : entries) {
                                buf.writeResourceLocation(entry.entity());
                                buf.writeUtf(entry.tool());
                                buf.writeResourceLocation(entry.item());
                                buf.writeVarInt(entry.min());
                                buf.writeVarInt(entry.max());
                            }
                        },
                        buf -> {
                            int size = buf.readVarInt();
                            var entries = new ArrayList<Entry>(size);
                            for (int i = 0; i < size; i++) {
                                entries.add(new Entry(buf.readResourceLocation(), buf.readUtf(),
                                        buf.readResourceLocation(), buf.readVarInt(), buf.readVarInt()));
                            }
                            // The stored list is immutable and never null, so entries() on the
                            // receiver never falls back to its local listing.
                            return new HarvestTableRecipe(List.copyOf(entries));
                        });

        @Override
        public MapCodec<HarvestTableRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, HarvestTableRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
