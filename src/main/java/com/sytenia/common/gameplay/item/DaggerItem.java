/*
 * A sword subclass that adds no behaviour; its constructor passes the tier and properties
 * unchanged to the sword superclass.
 */
package com.sytenia.common.gameplay.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/** Dagger weapon, a plain sword subclass. */
public class DaggerItem extends SwordItem {
    public DaggerItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
