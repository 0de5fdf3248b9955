// Stand-in for BLib's BLibBlockTags: only what this project calls.
package com.blib.api.common.tag.v1;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** BLib's own block tags. */
public final class BLibBlockTags {
    private BLibBlockTags() {}

    /** Blocks that weapons and explosions from BLib mods must never break. */
    public static final TagKey<Block> SHOULD_NOT_BE_DESTROYED =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("blib", "should_not_be_destroyed"));
}
