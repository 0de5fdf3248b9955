/*
 * Declares six creative tabs and registers them through a private registry. Each tab takes an icon
 * from an item or block holder, fetched lazily, and a contents consumer from its initializer
 * class. That consumer fills the tab whenever its displayed items are generated.
 */
package com.sytenia.common.registry.init.creative_mode_tab;

import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.creative_mode_tab.initializer.PowerCreativeModeTabInitializer;
import com.sytenia.common.registry.init.creative_mode_tab.initializer.UscmCreativeModeTabInitializer;
import com.sytenia.common.registry.init.creative_mode_tab.initializer.WyCreativeModeTabInitializer;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.registry.init.creative_mode_tab.initializer.FoodAndDrinksCreativeModeTabInitializer;
import com.sytenia.common.registry.init.creative_mode_tab.initializer.SpawnEggsCreativeModeTabInitializer;
import com.sytenia.common.registry.init.creative_mode_tab.initializer.ToolsAndUtilitiesCreativeModeTabInitializer;
import com.sytenia.common.registry.init.item.HumanSpawnEggItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * The mod's creative tabs; each is filled by its initializer's OUTPUT_CONSUMER, in its accept order.
 */
public final class HumanCreativeModeTabs {
    /**
     * Nothing in this registry is registered until initialize runs.
     */
    private static final BLibRegistry<CreativeModeTab> TABS = Human.MOD.registries().create(BuiltInRegistries.CREATIVE_MODE_TAB);

    /**
     * Icon holders are passed as suppliers, so the icon item is fetched only when the tab needs
     * it.
     */
    public static final BLibHolder<CreativeModeTab> FOOD_AND_DRINKS =
        tab("food_and_drinks", HumanItems.CORNBREAD, FoodAndDrinksCreativeModeTabInitializer.OUTPUT_CONSUMER);
    public static final BLibHolder<CreativeModeTab> SPAWN_EGGS =
        tab("spawn_eggs", HumanSpawnEggItems.MARINE_SPAWN_EGG, SpawnEggsCreativeModeTabInitializer.OUTPUT_CONSUMER);

    public static final BLibHolder<CreativeModeTab> POWER =
        tab("power", HumanBlocks.SOLAR_PANEL, PowerCreativeModeTabInitializer.OUTPUT_CONSUMER);
    public static final BLibHolder<CreativeModeTab> USCM =
        tab("uscm", HumanFabrication.USCM_FACTION_LICENSE, UscmCreativeModeTabInitializer.OUTPUT_CONSUMER);
    public static final BLibHolder<CreativeModeTab> WY =
        tab("wy", HumanFabrication.WY_FACTION_LICENSE, WyCreativeModeTabInitializer.OUTPUT_CONSUMER);
    public static final BLibHolder<CreativeModeTab> TOOLS_AND_UTILITIES =
        tab("tools_and_utilities", HumanItems.STEEL_PICKAXE, ToolsAndUtilitiesCreativeModeTabInitializer.OUTPUT_CONSUMER);

    private HumanCreativeModeTabs() {}

    /**
     * Creates a deferred tab. The icon stack is built from icon.get() when needed, and the title
     * key is "creativeModeTab.avp_human." plus the path, for example
     * "creativeModeTab.avp_human.power".
     */
    private static BLibHolder<CreativeModeTab> tab(String path, Supplier<? extends ItemLike> icon, Consumer<CreativeModeTab.Output> contents) {
        // displayItems ignores its parameters and hands the output to contents, so the
        // initializer's consumer alone decides what appears and in what order.
        return TABS.createHolder(path, () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .icon(() -> new ItemStack(icon.get()))
            .title(Component.translatable("creativeModeTab.avp_human." + path))
            .displayItems((parameters, output) -> contents.accept(output))
            .build());
    }

    /**
     * Call once during setup; the icons and contents are resolved later, when the game builds the
     * tabs.
     */
    public static void initialize() {
        TABS.registerAll();
    }
}
