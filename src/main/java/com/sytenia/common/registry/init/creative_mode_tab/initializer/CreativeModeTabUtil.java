/*
 * Adds entries to a creative tab's output through one overloaded accept name, taking a supplier,
 * an item-like or an item stack.
 */
package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import java.util.function.Supplier;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTabUtil {

    static void accept(CreativeModeTab.Output output, Supplier<? extends ItemLike> itemLikeSupplier) {
        // The supplier's get() runs on each call, not when the supplier is created, and its result
        // goes through the ItemLike overload.
        accept(output, itemLikeSupplier.get());
    }

    static void accept(CreativeModeTab.Output output, ItemLike itemLike) {
        output.accept(itemLike);
    }

    static void accept(CreativeModeTab.Output output, ItemStack itemStack) {
        output.accept(itemStack);
    }
}
