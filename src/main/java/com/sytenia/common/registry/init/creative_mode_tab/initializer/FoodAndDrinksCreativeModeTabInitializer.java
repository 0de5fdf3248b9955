/*
 * Lists the items shown in one creative-mode tab: a single consumer that, given the tab's output,
 * adds the cornbread item.
 */
package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import com.sytenia.common.registry.init.item.HumanItems;

import java.util.function.Consumer;

import net.minecraft.world.item.CreativeModeTab;

public class FoodAndDrinksCreativeModeTabInitializer {
    public static final Consumer<CreativeModeTab.Output> OUTPUT_CONSUMER = output -> {
        CreativeModeTabUtil.accept(output, HumanItems.CORNBREAD);
    };
}
