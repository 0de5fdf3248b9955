/*
 * Declares factories returning item suppliers: one built from a gun configuration, one needing no
 * input.
 */
package com.sytenia.service;

import com.sytenia.common.gameplay.item.gun.GunConfig;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public interface HumanFactoryService {
    Supplier<Item> createGunSupplier(GunConfig config);

    Supplier<Item> createOldPainlessSupplier();
}
