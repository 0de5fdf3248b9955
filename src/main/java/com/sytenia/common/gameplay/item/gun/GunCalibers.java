package com.sytenia.common.gameplay.item.gun;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * The caliber of a gun, named after the rounds it loads: "caseless_bullet", "heavy_bullet" and so
 * on. A gun that loads no rounds (the chem thrower) has the caliber "none".
 */
public final class GunCalibers {

    public static final String NONE = "none";

    private GunCalibers() {}

    public static String of(GunConfig gunConfig) {
        if (gunConfig.ammunitionItemSupplier() == null) {
            return NONE;
        }
        return BuiltInRegistries.ITEM.getKey(gunConfig.ammunitionItemSupplier().get().asItem()).getPath();
    }
}
