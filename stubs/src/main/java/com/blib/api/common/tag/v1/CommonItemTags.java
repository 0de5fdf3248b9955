// Stand-in for BLib's CommonItemTags: only what this project calls.
package com.blib.api.common.tag.v1;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Common ("c" namespace) item tags. */
public final class CommonItemTags {
    private CommonItemTags() {}

    public static final TagKey<Item> INGOTS_COPPER = create("ingots/copper");
    public static final TagKey<Item> STORAGE_BLOCKS = create("storage_blocks");
    public static final TagKey<Item> ORES = create("ores");
    public static final TagKey<Item> GLASS_BLOCKS = create("glass_blocks");
    public static final TagKey<Item> GLASS_PANES = create("glass_panes");

    public static TagKey<Item> create(String path) {
        return TagKey.create(Registries.ITEM, CommonConstants.location(path));
    }
}
