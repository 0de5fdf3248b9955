// Stand-in for BLib's BLibViewers: only what this project calls.
package com.blib.api.client.viewer.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * What mods give the recipe viewers (JEI, REI, EMI) through BLib: categories, page suppliers
 * (asked when a viewer builds its pages), information pages, hidden items and loot-drop sources.
 */
public final class BLibViewers {
    private BLibViewers() {}

    public static final ResourceLocation WORLD_INTERACTIONS = ResourceLocation.fromNamespaceAndPath("blib", "world_interactions");

    private static final Map<ResourceLocation, ViewerCategory> CATEGORIES = new LinkedHashMap<>();
    private static final List<Supplier<List<ViewerPage>>> PAGES = new ArrayList<>();
    private static final Map<ResourceLocation, ViewerInfo> INFOS = new LinkedHashMap<>();
    private static final List<Supplier<List<ItemStack>>> HIDDEN = new ArrayList<>();
    private static final Map<String, Class<?>> LOOT_DROPS = new LinkedHashMap<>();

    public static synchronized void registerCategory(ViewerCategory category) {
        if (CATEGORIES.putIfAbsent(category.id(), category) != null) throw new IllegalStateException("Duplicate viewer category " + category.id());
    }

    public static synchronized void registerPages(Supplier<List<ViewerPage>> pages) { PAGES.add(pages); }

    public static synchronized void registerInfo(ViewerInfo info) {
        if (INFOS.putIfAbsent(info.id(), info) != null) throw new IllegalStateException("Duplicate viewer info " + info.id());
    }

    public static synchronized void hide(Supplier<List<ItemStack>> items) { HIDDEN.add(items); }

    /** Lists the loot tables of the mod (its data folder, found next to the anchor class) as drop sources. */
    public static synchronized void registerLootDrops(String modId, Class<?> anchor) { LOOT_DROPS.put(modId, anchor); }

    /** Registers BLib's shared world-interactions category (once). */
    public static synchronized void worldInteractions() {
        CATEGORIES.putIfAbsent(WORLD_INTERACTIONS, new ViewerCategory(WORLD_INTERACTIONS, Component.literal("World Interactions"),
                () -> new ItemStack(Items.GRASS_BLOCK), List::of));
    }

    public static synchronized List<ViewerCategory> categories() { return List.copyOf(CATEGORIES.values()); }

    /** Every page of every supplier, asked now. */
    public static List<ViewerPage> pages() {
        List<Supplier<List<ViewerPage>>> suppliers;
        synchronized (BLibViewers.class) { suppliers = List.copyOf(PAGES); }
        List<ViewerPage> out = new ArrayList<>();
        for (Supplier<List<ViewerPage>> supplier : suppliers) out.addAll(supplier.get());
        return out;
    }

    public static List<ViewerPage> pages(ResourceLocation category) {
        return pages().stream().filter(p -> p.category().equals(category)).toList();
    }

}
