package com.sytenia.client.compat;

import com.sytenia.common.gameplay.fabrication.BlueprintScanning;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * One row in the Blueprint Table display: the scan of an item into a chip for one silicon, or the
 * copy of a chip into two for two silicon.
 */
public record BlueprintTableRecipe(List<ItemStack> inputs, int silicon, List<ItemStack> outputs) {
    /** Builds the scan and copy rows from every crafting result the scanner accepts. */
    public static List<BlueprintTableRecipe> all() {
        // Recipes and the scan check need a loaded level. Without one there are no rows.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return List.of();
        }
        // The set removes duplicate results that several recipes share, and keeps recipe order
        // until the sort.
        LinkedHashSet<Item> items = new LinkedHashSet<>();
        for (RecipeHolder<CraftingRecipe> holder : level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            try { // A recipe that fails to give its result is skipped.
                ItemStack result = holder.value().getResultItem(level.registryAccess());
                if (!result.isEmpty()) {
                    items.add(result.getItem());
                }
            } catch (RuntimeException ignored) {
            }
        }
        ArrayList<Item> scannable = new ArrayList<>();
        for (Item item : items) {
            try { // An item that fails the scan check costs its own row, not the whole set.
                if (BlueprintScanning.check(level, new ItemStack(item)) == BlueprintScanning.Result.OK) {
                    scannable.add(item);
                }
            } catch (RuntimeException ignored) {
            }
        }
        // The mod's own items lead, the rest follow by id.
        scannable.sort(Comparator
                .comparing((Item item) -> !"avp_human".equals(BuiltInRegistries.ITEM.getKey(item).getNamespace()))
                .thenComparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        // Without a scannable item there are no rows at all, not two empty ones.
        if (scannable.isEmpty()) {
            return List.of();
        }
        // The copy row's inputs are the scan row's outputs.
        ArrayList<ItemStack> scanInputs = new ArrayList<>(scannable.size());
        ArrayList<ItemStack> chips = new ArrayList<>(scannable.size());
        ArrayList<ItemStack> copies = new ArrayList<>(scannable.size());
        for (Item item : scannable) {
            scanInputs.add(new ItemStack(item));
            // Index i of inputs, chips and copies all belong to the same item, and the display
            // relies on that alignment.
            ItemStack chip = BlueprintScanning.chipFor(item);
            chips.add(chip);
            copies.add(chip.copyWithCount(2));
        }
        // There are always exactly two rows. Scanning costs 1 silicon and copying costs 2, and the
        // chips list is both the scan outputs and the copy inputs.
        return List.of(
                new BlueprintTableRecipe(scanInputs, 1, chips),
                new BlueprintTableRecipe(chips, 2, copies));
    }

    /** A fresh stack of the silicon this row costs. */
    public ItemStack siliconStack() {
        // The count is this row's silicon cost, 1 for scan and 2 for copy.
        return new ItemStack(HumanItems.SILICON.get(), silicon);
    }

    /** The blueprint table block as an item stack. */
    public static ItemStack table() {
        return new ItemStack(HumanBlocks.BLUEPRINT_BLOCK.get());
    }

    public static ItemStack blankChip() {
        return new ItemStack(HumanFabrication.BLUEPRINT_CHIP.get());
    }
}
