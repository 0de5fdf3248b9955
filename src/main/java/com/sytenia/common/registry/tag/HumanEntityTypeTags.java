/*
 * Names thirteen entity type tags in the mod's namespace. create() builds each from the entity
 * type registry and an id from HumanResources.location, and which entity types belong is decided
 * only when tags load.
 */
package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * EntityType tags in the mod's namespace; their contents are in the data files.
 */
public final class HumanEntityTypeTags {

    public static final TagKey<EntityType<?>> CAPTURE_CORD_BLACKLIST = create("capture_cord_blacklist");
    public static final TagKey<EntityType<?>> CRYOFLUID_IMMUNE = create("cryofluid_immune");
    public static final TagKey<EntityType<?>> CRYOTANK_BLACKLIST = create("cryotank_blacklist");
    public static final TagKey<EntityType<?>> FREEZES_INSTANTLY = create("freezes_instantly");
    public static final TagKey<EntityType<?>> FREEZE_OR_EXPLODE = create("freeze_or_explode");
    public static final TagKey<EntityType<?>> FREEZE_SOLID_IMMUNE = create("freeze_solid_immune");
    public static final TagKey<EntityType<?>> HATED_BY_MARINES = create("hated_by_marines");
    public static final TagKey<EntityType<?>> IGNORED_BY_MARINES = create("ignored_by_marines");
    public static final TagKey<EntityType<?>> RADIATION_RESISTANT = create("radiation_resistant");
    public static final TagKey<EntityType<?>> SHATTERS_FROM_COLD = create("shatters_from_cold");
    public static final TagKey<EntityType<?>> SMART_TARGETABLE = create("smart_targetable");
    public static final TagKey<EntityType<?>> SMART_TARGETING_IGNORED = create("smart_targeting_ignored");
    public static final TagKey<EntityType<?>> SOLDIERS = create("soldiers");

    /**
     * The wildcard type TagKey<EntityType<?>> is required because the entity type registry is
     * keyed as Registry<EntityType<?>>, and TagKey.create takes its element type from that
     * registry key.
     */
    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.create(Registries.ENTITY_TYPE, HumanResources.location(name));
    }

    private HumanEntityTypeTags() {}
}
