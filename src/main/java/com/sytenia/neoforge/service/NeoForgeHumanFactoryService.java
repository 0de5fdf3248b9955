/*
 * Supplies the gun items for NeoForge registration, each one a GunItem capped at one per stack,
 * built from the given GunConfig or from GunData.OLD_PAINLESS. The suppliers are lazy, so every
 * get() call builds a new item and none is built before that.
 */
package com.sytenia.neoforge.service;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.GunData;
import com.sytenia.service.HumanFactoryService;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * NeoForge builds the guns as plain {@link GunItem}s: one to a stack.
 */
public class NeoForgeHumanFactoryService implements HumanFactoryService {

    @Override
    public Supplier<Item> createGunSupplier(GunConfig gunConfig) {
        return () -> new GunItem(gunConfig, new Item.Properties().stacksTo(1));
    }

    @Override
    public Supplier<Item> createOldPainlessSupplier() {
        return () -> new GunItem(GunData.OLD_PAINLESS, new Item.Properties().stacksTo(1));
    }
}
