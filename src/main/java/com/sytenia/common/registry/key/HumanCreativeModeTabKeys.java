/*
 * Holds the three creative tab keys. Each is built once at class load by create(), which asks the
 * mod's resource helper for a key under the creative mode tab registry.
 */
package com.sytenia.common.registry.key;

import com.sytenia.Human;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

/**
 * CreativeModeTab keys in the mod's namespace.
 */
public final class HumanCreativeModeTabKeys {

    public static final ResourceKey<CreativeModeTab> POWER_KEY = create("power");
    public static final ResourceKey<CreativeModeTab> USCM_KEY = create("uscm");
    public static final ResourceKey<CreativeModeTab> WY_KEY = create("wy");

    private static ResourceKey<CreativeModeTab> create(String name) {
        return Human.MOD.resources().createKey(Registries.CREATIVE_MODE_TAB, name);
    }

    private HumanCreativeModeTabKeys() {}
}
