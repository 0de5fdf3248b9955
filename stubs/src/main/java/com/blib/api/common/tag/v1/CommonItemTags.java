// Stand-in for BLib's CommonItemTags: only what this project calls.
package com.blib.api.common.tag.v1;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Common ("c" namespace) item tags. */
public final class CommonItemTags {
    private CommonItemTags() {}

    public static final TagKey<Item> INGOTS_COPPER = create("ingots/copper");
    public static final TagKey<Item> INGOTS_IRON = create("ingots/iron");
    public static final TagKey<Item> INGOTS_GOLD = create("ingots/gold");
    public static final TagKey<Item> INGOTS = create("ingots");
    public static final TagKey<Item> NUGGETS = create("nuggets");
    public static final TagKey<Item> DUSTS = create("dusts");
    public static final TagKey<Item> DUSTS_REDSTONE = create("dusts/redstone");
    public static final TagKey<Item> GEMS_DIAMOND = create("gems/diamond");
    public static final TagKey<Item> RAW_MATERIALS = create("raw_materials");
    public static final TagKey<Item> STORAGE_BLOCKS = create("storage_blocks");
    public static final TagKey<Item> ORES = create("ores");
    public static final TagKey<Item> GLASS_BLOCKS = create("glass_blocks");
    public static final TagKey<Item> GLASS_PANES = create("glass_panes");
    public static final TagKey<Item> PLATES = create("plates");
    public static final TagKey<Item> RODS = create("rods");

    public static TagKey<Item> create(String path) {
        return TagKey.create(Registries.ITEM, CommonConstants.location(path));
    }
}
