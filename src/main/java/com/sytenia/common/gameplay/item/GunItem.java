package com.sytenia.common.gameplay.item;

import com.sytenia.common.gameplay.item.gun.GunConfig;

import net.minecraft.world.item.Item;

/**
 * A gun: an item built from its {@link GunConfig}.
 */
public class GunItem extends Item {

    private final GunConfig gunConfig;

    public GunItem(GunConfig gunConfig, Properties properties) {
        super(properties);
        this.gunConfig = gunConfig;
    }

    public GunConfig getGunConfig() {
        return gunConfig;
    }
}
