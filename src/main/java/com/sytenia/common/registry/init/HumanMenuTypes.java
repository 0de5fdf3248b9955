package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;

/**
 * Menu types of the mod's machines and blocks.
 */
public final class HumanMenuTypes {

    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    private HumanMenuTypes() {}

    public static void initialize() {
        MENUS.registerAll();
    }
}
