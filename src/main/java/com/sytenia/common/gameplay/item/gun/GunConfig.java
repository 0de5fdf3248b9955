package com.sytenia.common.gameplay.item.gun;

import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;

/**
 * How a gun works: its default fire mode and the ammunition it takes.
 */
public class GunConfig {

    private final GunFireModeConfig defaultFireMode;
    private final Supplier<ItemLike> ammunitionItemSupplier;

    public GunConfig(GunFireModeConfig defaultFireMode, Supplier<ItemLike> ammunitionItemSupplier) {
        this.defaultFireMode = defaultFireMode;
        this.ammunitionItemSupplier = ammunitionItemSupplier;
    }

    public GunFireModeConfig getDefaultFireMode() {
        return defaultFireMode;
    }

    public Supplier<ItemLike> ammunitionItemSupplier() {
        return ammunitionItemSupplier;
    }
}
