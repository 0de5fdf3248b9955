package com.sytenia.common.gameplay.entity.living.human.marine;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Whether a marine's pack has room for more of an item.
 */
public final class MarineResupply {

    private MarineResupply() {
        throw new UnsupportedOperationException();
    }

    /** True when at least one more of the item fits into the marine's inventory. */
    public static boolean canPackTake(Marine marine, Item item) {
        return marine.getInventory().simulateAdd(new ItemStack(item)) > 0;
    }
}
