/*
 * Each faction owns the items in its tag, named from "faction/" plus its id; owning() returns the
 * first faction whose tag holds the stack, in declaration order.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.HumanResources;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public enum Faction {
    USCM("uscm"),
    WY("wy");

    private final String id;
    private final TagKey<Item> items;

    Faction(String id) {
        this.id = id;
        this.items = TagKey.create(Registries.ITEM, HumanResources.location("faction/" + id));
    }

    public String id() {
        return id;
    }

    public TagKey<Item> items() {
        return items;
    }

    /**
     * Returns null when no faction's tag holds the stack, so callers must handle an unowned item.
     */
    public static Faction owning(ItemStack stack) {
        for (Faction faction : values()) {
            if (stack.is(faction.items)) {
                return faction;
            }
        }

        return null;
    }
}
