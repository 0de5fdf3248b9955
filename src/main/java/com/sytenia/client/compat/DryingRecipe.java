package com.sytenia.client.compat;

import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.block.CoreBlocks;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;

/**
 * One row in the drying references: a liquid, the vessel it dries in (empty when left as a source
 * block), how it dries, and what it becomes. These are hand-coded rows, not crafting recipes.
 */
public record DryingRecipe(Fluid liquid, ItemStack vessel, Component how, ItemStack result) {
    /**
     * An empty vessel means the liquid dries as a placed source block. The timing text is fixed
     * wording, not read from the game, and each call builds fresh stacks.
     */
    public static List<DryingRecipe> all() {
        return List.of(
                new DryingRecipe(HumanFluids.LATEX.get(), ItemStack.EMPTY,
                        Component.literal("Left standing as a source block: hardens in about 2 minutes"),
                        new ItemStack(CoreBlocks.LATEX_BLOCK.get())),
                new DryingRecipe(HumanFluids.LATEX.get(),
                        new ItemStack(net.minecraft.world.item.Items.CAULDRON),
                        Component.literal("A full cauldron cures in about 2 minutes, then right-click it"),
                        new ItemStack(CoreBlocks.LATEX_BLOCK.get())),
                new DryingRecipe(HumanFluids.HONEY.get(), ItemStack.EMPTY,
                        Component.literal("Left standing as a source block: hardens in about 2 minutes"),
                        new ItemStack(Items.HONEY_BLOCK)));
    }
}
