/*
 * Hands out Fabric item suppliers for the shared factory service; every get() call builds a new
 * item, a FabricGunItem from the given config or a FabricOldPainlessItem.
 */
package com.sytenia.fabric.service;

import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.fabric.common.item.FabricGunItem;
import com.sytenia.fabric.common.item.FabricOldPainlessItem;
import com.sytenia.service.HumanFactoryService;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class FabricHumanFactoryService implements HumanFactoryService {

    @Override
    public Supplier<Item> createGunSupplier(GunConfig gunConfig) {
        // The lambda captures gunConfig, so every gun this supplier builds gets that same config
        // object.
        return () -> new FabricGunItem(gunConfig);
    }

    @Override
    public Supplier<Item> createOldPainlessSupplier() {
        return FabricOldPainlessItem::new;
    }
}
