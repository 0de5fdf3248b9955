// Stand-in for BLib's BLibEntityTypeTags: only what this project calls.
package com.blib.api.common.tag.v1;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** BLib's own entity type tags. */
public final class BLibEntityTypeTags {
    private BLibEntityTypeTags() {}

    public static final TagKey<EntityType<?>> HUMANOIDS =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("blib", "humanoids"));
}
