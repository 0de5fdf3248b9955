/*
 * Boots a server and reads two of the mod's creative tabs from the registry by their avp_human
 * ids. Each tab is filled by buildContents before its contents are queried. The checks cover which
 * items appear, the icon, and an item that is left out when the alien mod is absent.
 */
package com.sytenia.common.registry.init.creative_mode_tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The food and drinks tab is registered and lists its initializer's items. */
class HumanCreativeModeTabsTest {

    @Test
    void foodAndDrinksTabListsCornbread() {
        MinecraftServer server = StandInStart.boot();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("avp_human", "food_and_drinks"));
        assertSame(HumanCreativeModeTabs.FOOD_AND_DRINKS.get(), tab);
        // A tab's display list is filled only by buildContents, so getDisplayItems and contains
        // would see nothing without this call; the empty feature flag set and false for operator
        // items restrict what is listed.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), false, server.registryAccess()));
        // The food and drinks tab must hold exactly one entry, so any extra item added to it fails
        // here.
        assertEquals(1, tab.getDisplayItems().size());
        assertTrue(tab.contains(new ItemStack(HumanItems.CORNBREAD.get())));
        // The tab's icon must be the cornbread item, compared by item only.
        assertTrue(ItemStack.isSameItem(new ItemStack(HumanItems.CORNBREAD.get()), tab.getIconItem()));
    }

    /** The tools tab lists the W-Y disc after its tools, and leaves the acid buckets out while the alien mod is absent. */
    @Test
    void toolsTabListsTheDiscAndNoAcidWithoutTheAlienMod() {
        MinecraftServer server = StandInStart.boot();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("avp_human", "tools_and_utilities"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), false, server.registryAccess()));
        // The tab is fetched straight from the registry by id, so this test does not depend on the
        // HumanCreativeModeTabs holder.
        assertTrue(tab.contains(new ItemStack(HumanItems.WY_MUSIC_DISC_1.get())));
        assertTrue(tab.contains(new ItemStack(HumanItems.TITANIUM_SWORD.get())));
        // The acid bucket is still obtainable through HumanChemicals, but the tab must not list it
        // while the alien mod is not declared.
        assertFalse(tab.contains(new ItemStack(HumanChemicals.XENO_ACID_BUCKET.get())));
    }
}
