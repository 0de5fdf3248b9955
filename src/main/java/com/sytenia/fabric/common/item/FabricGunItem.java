package com.sytenia.fabric.common.item;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.GunConfig;

import net.minecraft.world.item.Item;

/**
 * The Fabric build of a gun: one to a stack.
 */
public class FabricGunItem extends GunItem {

    public FabricGunItem(GunConfig gunConfig) {
        super(gunConfig, new Item.Properties().stacksTo(1));
    }
}
