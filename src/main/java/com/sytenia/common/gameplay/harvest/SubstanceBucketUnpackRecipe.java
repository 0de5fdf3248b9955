/*
 * Turns a crafting grid holding one filled substance bucket and nothing else into nine of its
 * substance. matches() and assemble() both go through single(), which scans every slot. It rejects
 * the grid if it finds another item, a second bucket, or a bucket with no substance.
 */
package com.sytenia.common.gameplay.harvest;

import com.sytenia.common.registry.init.HumanHarvest;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafts a single filled substance bucket into nine of its substance.
 */
public class SubstanceBucketUnpackRecipe extends CustomRecipe {

    public SubstanceBucketUnpackRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return single(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack bucket = single(input);
        if (bucket == null) {
            return ItemStack.EMPTY;
        }
        // The count is ITEMS_PER_BUCKET, so a slime bucket unpacks into 9 slime balls, the same
        // nine a packed block takes.
        return new ItemStack(SubstanceBucketItem.substanceOf(bucket), SubstanceBucketItem.ITEMS_PER_BUCKET);
    }

    /** The filled bucket, alone in the grid; null for anything else. */
    private static ItemStack single(CraftingInput input) {
        ItemStack found = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Any non-empty slot after the first, or any slot that is not a filled substance
            // bucket, rejects the whole grid at once. A grid with only empty slots returns null.
            if (found != null || !stack.is(HumanHarvest.SUBSTANCE_BUCKET.get())
                    || SubstanceBucketItem.substanceOf(stack) == Items.AIR) {
                return null;
            }
            found = stack;
        }
        return found;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least one slot can hold the single bucket, so even a 1x1 grid
        // qualifies.
        return width * height >= 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HumanHarvest.UNPACK_SERIALIZER.get();
    }
}
