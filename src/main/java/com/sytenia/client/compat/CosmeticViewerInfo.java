/*
 * Registers cosmetic info pages with the BLib viewer. Each page pairs the id avp_human:<id>, a
 * supplier of catalogue item stacks, and the translatable text info.avp_human.cosmetic.<key>. Most
 * pages share one pattern: designs() wraps a membership test over CosmeticDesign into a supplier
 * that filters the catalogue whenever the viewer asks. A final loop adds one page for each
 * distinct value in CosmeticFunctions.HINTS.
 */
package com.sytenia.client.compat;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerInfo;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticBunks;
import com.sytenia.common.gameplay.cosmetic.CosmeticCatalog;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.gameplay.cosmetic.CosmeticFunctions;
import com.sytenia.common.gameplay.cosmetic.CosmeticModelTables;
import com.sytenia.common.gameplay.cosmetic.CosmeticStorage;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Registers the item info viewer pages for cosmetics, one page per behaviour.
 */
public final class CosmeticViewerInfo {
    private CosmeticViewerInfo() {
    }

    public static void register() {
        // This page lists the catalogue's specimen stacks directly instead of filtering by a test.
        page("cosmetic_contents", CosmeticCatalog::specimenStacks, "contents");

        // One page per behaviour, each with its membership test.
        page("cosmetic_dye", designs(CosmeticBlock::dyeable), "dye");
        // A design with doors or spinning parts is left out here when its function opens a screen.
        page("cosmetic_motion", designs(design -> (CosmeticBlock.hasDoors(design) || CosmeticBlock.spins(design))
                && !CosmeticFunctions.opensScreen(design)), "motion");
        page("cosmetic_mount", designs(cosmetic -> cosmetic.mount() == CosmeticDesign.Mount.WALL), "mount");

        // The rack and shelf tests split slotted designs in two. A design with slot bones goes
        // only to shelf, and one with slots but no bones goes only to rack.
        page("cosmetic_rack", designs(cosmetic -> CosmeticModelTables.SLOTS.containsKey(cosmetic.id())
                && !CosmeticModelTables.SLOT_BONES.containsKey(cosmetic.id())), "rack");
        page("cosmetic_shelf", designs(cosmetic -> CosmeticModelTables.SLOT_BONES.containsKey(cosmetic.id())), "shelf");

        page("cosmetic_seat", designs(CosmeticFunctions::hasSeats), "seat");
        page("cosmetic_bunk", designs(CosmeticBunks::isBunk), "bunk");

        // These three pages each match exactly one design, by identity.
        page("cosmetic_holo", designs(cosmetic -> cosmetic == CosmeticDesign.MAPPING_TABLE), "holo");
        page("cosmetic_wall_map", designs(cosmetic -> cosmetic == CosmeticDesign.WALL_DISPLAY_ARRAY), "wall_map");
        page("cosmetic_table_map", designs(cosmetic -> cosmetic == CosmeticDesign.BRIEFING_TABLE), "table_map");
        page("cosmetic_storage", designs(CosmeticStorage::has), "storage");

        // One page per distinct hint key.
        for (String key : new LinkedHashSet<>(CosmeticFunctions.HINTS.values())) {
            // The LinkedHashSet drops duplicate hint values, so each key gets one page, in
            // first-seen order. The key is used both in the page id and as the translation suffix.
            page("cosmetic_" + key, designs(cosmetic -> key.equals(CosmeticFunctions.HINTS.get(cosmetic))), key);
        }
    }

    /** The catalogue stacks of the designs a membership test accepts. */
    private static Supplier<List<ItemStack>> designs(Predicate<CosmeticDesign> test) {
        // The catalogue is filtered on each call to the supplier, not once at registration.
        return () -> CosmeticCatalog.stacksWhere(test);
    }

    /** Registers one page: the items it covers and the translation key of its text. */
    private static void page(String id, Supplier<List<ItemStack>> items, String key) {
        // The id and the translation key are built separately. This lets the loop's "cosmetic_" +
        // key id and the plain key select matching text.
        BLibViewers.registerInfo(new ViewerInfo(ResourceLocation.fromNamespaceAndPath("avp_human", id),
                items, List.of(Component.translatable("info.avp_human.cosmetic." + key))));
    }
}
