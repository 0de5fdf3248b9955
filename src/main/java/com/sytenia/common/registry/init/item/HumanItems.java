package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * The mod's own items that no themed registry class holds.
 */
public final class HumanItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    private HumanItems() {}

    public static void initialize() {
        ITEMS.registerAll();
    }
}
