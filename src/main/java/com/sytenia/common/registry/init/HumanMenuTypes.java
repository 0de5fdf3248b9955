package com.sytenia.common.registry.init;

import net.minecraft.world.flag.FeatureFlagSet;
import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.menu.armor_case.ArmorCaseMenu;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;

/**
 * Menu types of the mod's machines and blocks.
 */
public final class HumanMenuTypes {

    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    // --- Cosmetics and decoration ---
    public static final BLibHolder<MenuType<ArmorCaseMenu>> ARMOR_CASE = MENUS.createHolder("armor_case",
        () -> new MenuType<>(ArmorCaseMenu::new, FeatureFlagSet.of()));

    private HumanMenuTypes() {}

    public static void initialize() {
        MENUS.registerAll();
    }
}
