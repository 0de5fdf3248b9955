/*
 * Names fourteen biome tags that code can test biomes against. Unlike the key classes, create()
 * builds each TagKey directly from TagKey.create and HumanResources.location, so nothing is
 * registered here. A TagKey is only a registry paired with an id; which biomes belong to it is
 * decided only when tags load.
 */
package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Biome tags in the mod's namespace; their contents are in the data files.
 */
public final class HumanBiomeTags {

    /**
     * Membership is looked up by id, so a name here that matches no tag gives a tag with no biomes
     * rather than an error. Each string must therefore match its tag's id exactly.
     */
    public static final TagKey<Biome> HAS_MARINE_CAMP_GRASS = create("has_marine_camp_grass");
    public static final TagKey<Biome> HAS_MARINE_PATROLS = create("has_marine_patrols");
    public static final TagKey<Biome> HAS_MOBILE_LAB = create("has_mobile_lab");
    public static final TagKey<Biome> HAS_OUTPOST_COMMS = create("has_outpost_comms");
    public static final TagKey<Biome> HAS_OUTPOST_MUNITION = create("has_outpost_munition");
    public static final TagKey<Biome> HAS_OUTPOST_SUPPLY_BADLAND = create("has_outpost_supply_badland");
    public static final TagKey<Biome> HAS_OUTPOST_SUPPLY_DESERT = create("has_outpost_supply_desert");
    public static final TagKey<Biome> HAS_TACTICAL_MARINE_PATROLS = create("has_tactical_marine_patrols");
    public static final TagKey<Biome> HAS_WY_APE_PATROLS = create("has_wy_ape_patrols");
    public static final TagKey<Biome> HAS_WY_COMMANDO_PATROLS = create("has_wy_commando_patrols");
    public static final TagKey<Biome> HAS_WY_ELITE_PATROLS = create("has_wy_elite_patrols");
    public static final TagKey<Biome> HAS_WY_SPEC_OPS_COMMANDO_PATROLS = create("has_wy_spec_ops_commando_patrols");
    public static final TagKey<Biome> HAS_WY_SPEC_OPS_ELITE_PATROLS = create("has_wy_spec_ops_elite_patrols");
    public static final TagKey<Biome> IS_IRRADIATED = create("is_irradiated");

    private static TagKey<Biome> create(String name) {
        return TagKey.create(Registries.BIOME, HumanResources.location(name));
    }

    private HumanBiomeTags() {}
}
