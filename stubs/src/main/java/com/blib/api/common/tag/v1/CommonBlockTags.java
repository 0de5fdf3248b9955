// Stand-in for BLib's CommonBlockTags: only what this project calls.
package com.blib.api.common.tag.v1;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Common ("c" namespace) block tags. */
public final class CommonBlockTags {
    private CommonBlockTags() {}

    public static final TagKey<Block> CHESTS = create("chests");
    public static final TagKey<Block> ORES = create("ores");
    public static final TagKey<Block> STORAGE_BLOCKS = create("storage_blocks");
    public static final TagKey<Block> GLASS_BLOCKS = create("glass_blocks");
    public static final TagKey<Block> GLASS_PANES = create("glass_panes");

    public static TagKey<Block> create(String path) {
        return TagKey.create(Registries.BLOCK, CommonConstants.location(path));
    }
}
