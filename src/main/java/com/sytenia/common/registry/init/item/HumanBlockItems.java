package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * The items of the blocks in HumanBlocks and CoreBlocks.
 */
public final class HumanBlockItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    private HumanBlockItems() {}

    public static void initialize() {
        ITEMS.registerAll();
    }
}
