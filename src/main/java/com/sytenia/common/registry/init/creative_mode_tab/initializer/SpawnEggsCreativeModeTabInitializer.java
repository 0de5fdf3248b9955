/*
 * Lists the spawn eggs offered in one creative-mode tab, adding each registered egg from
 * HumanSpawnEggItems to the tab output in the written sequence, which is the order they appear.
 */
package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import com.sytenia.common.registry.init.item.HumanSpawnEggItems;

import java.util.function.Consumer;

import net.minecraft.world.item.CreativeModeTab;

public class SpawnEggsCreativeModeTabInitializer {
    /**
     * An egg registered in HumanSpawnEggItems does not appear in this tab until a line for it is
     * added here.
     */
    public static final Consumer<CreativeModeTab.Output> OUTPUT_CONSUMER = output -> {
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.MARINE_DOG_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.COLONIST_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.MARINE_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.TACTICAL_MARINE_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.WY_COMMANDO_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.WY_ELITE_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.WY_SPEC_OPS_COMMANDO_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.WY_SPEC_OPS_ELITE_SPAWN_EGG);
        CreativeModeTabUtil.accept(output, HumanSpawnEggItems.WY_APE_TROOPER_SPAWN_EGG);
    };
}
