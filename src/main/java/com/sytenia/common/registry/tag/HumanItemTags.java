/*
 * Names fourteen item tags in the mod's namespace. create() gives each the item registry and an id
 * from HumanResources.location, and TagKey.create resolves nothing, so an id with no matching tag
 * data yields an empty tag.
 */
package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Item tags in the mod's namespace; their contents are in the data files.
 */
public final class HumanItemTags {

    public static final TagKey<Item> AQUARIUM_DECORATIONS = create("aquarium_decorations");
    public static final TagKey<Item> CRYO_PROTECTIVE_ARMOR = create("cryo_protective_armor");
    public static final TagKey<Item> DAGGERS = create("daggers");
    public static final TagKey<Item> ELECTRONICS = create("electronics");
    public static final TagKey<Item> MACHINIST = create("machinist");
    public static final TagKey<Item> MACHINIST_PARTS = create("machinist_parts");
    public static final TagKey<Item> MACHINIST_UPGRADES = create("machinist_upgrades");
    public static final TagKey<Item> MK50_ARMOR = create("mk50_armor");
    public static final TagKey<Item> NO_DECRAFT = create("no_decraft");
    public static final TagKey<Item> PRESSURE_ARMOR = create("pressure_armor");
    public static final TagKey<Item> RADIATION_RESISTANT_ARMORS = create("radiation_resistant_armors");
    /**
     * This is an item tag, so it matches block items in stacks and inventories, not blocks placed
     * in the world; a test on a placed block needs a block tag.
     */
    public static final TagKey<Item> RESIN_BLOCKS = create("resin_blocks");
    public static final TagKey<Item> SIDEARMS = create("sidearms");
    public static final TagKey<Item> WORKSTATION_GENERATORS = create("workstation_generators");

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, HumanResources.location(name));
    }

    private HumanItemTags() {}
}
