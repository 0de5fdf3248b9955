package com.sytenia.common.registry.init.creative_mode_tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 1.12: the food and drinks tab is registered and lists its initializer's items. */
class HumanCreativeModeTabsTest {

    @Test
    void foodAndDrinksTabListsCornbread() {
        MinecraftServer server = StandInStart.boot();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("avp_human", "food_and_drinks"));
        assertSame(HumanCreativeModeTabs.FOOD_AND_DRINKS.get(), tab);
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), false, server.registryAccess()));
        assertEquals(1, tab.getDisplayItems().size());
        assertTrue(tab.contains(new ItemStack(HumanItems.CORNBREAD.get())));
        assertTrue(ItemStack.isSameItem(new ItemStack(HumanItems.CORNBREAD.get()), tab.getIconItem()));
    }
}
