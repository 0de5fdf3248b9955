package com.sytenia.common.gameplay.item.power;

import net.minecraft.world.item.Item;

/**
 * The hub chip: installed in a machine's upgrade slot, it lets the machine be bound to a fuse panel.
 */
public class HubChipItem extends Item {

    public HubChipItem(Properties properties) {
        super(properties);
    }
}
