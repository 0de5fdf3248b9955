/*
 * Names twenty-one block tags outside the mod's own namespace: nine ore tags and twelve storage
 * block tags. create() takes its id from CommonConstants.location instead of HumanResources, so a
 * check such as ORES_ZINC matches zinc ores from any mod that fills the same tag.
 */
package com.sytenia.compatibility;

import com.blib.api.common.tag.v1.CommonConstants;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Shared block tags in the common namespace that other mods fill too.
 */
public final class HumanCommonBlockTags {

    /**
     * The slash in a name splits the tag id into folders. ores/aluminum is therefore read from an
     * ores subfolder, beside the other ore tags of the same namespace.
     */
    public static final TagKey<Block> ORES_ALUMINUM = create("ores/aluminum");
    public static final TagKey<Block> ORES_AUTUNITE = create("ores/autunite");
    public static final TagKey<Block> ORES_BAUXITE = create("ores/bauxite");
    public static final TagKey<Block> ORES_GALENA = create("ores/galena");
    public static final TagKey<Block> ORES_LEAD = create("ores/lead");
    public static final TagKey<Block> ORES_LITHIUM = create("ores/lithium");
    public static final TagKey<Block> ORES_MONAZITE = create("ores/monazite");
    public static final TagKey<Block> ORES_TITANIUM = create("ores/titanium");
    public static final TagKey<Block> ORES_ZINC = create("ores/zinc");
    public static final TagKey<Block> STORAGE_BLOCKS_ALUMINUM = create("storage_blocks/aluminum");
    public static final TagKey<Block> STORAGE_BLOCKS_BRASS = create("storage_blocks/brass");
    public static final TagKey<Block> STORAGE_BLOCKS_FERROALUMINUM = create("storage_blocks/ferroaluminum");
    public static final TagKey<Block> STORAGE_BLOCKS_LEAD = create("storage_blocks/lead");
    /**
     * Raw storage blocks have tags separate from the refined metal. STORAGE_BLOCKS_RAW_ALUMINUM
     * and STORAGE_BLOCKS_ALUMINUM share members only if tag data puts a block in both.
     */
    public static final TagKey<Block> STORAGE_BLOCKS_RAW_ALUMINUM = create("storage_blocks/raw_aluminum");
    public static final TagKey<Block> STORAGE_BLOCKS_RAW_LEAD = create("storage_blocks/raw_lead");
    public static final TagKey<Block> STORAGE_BLOCKS_RAW_TITANIUM = create("storage_blocks/raw_titanium");
    public static final TagKey<Block> STORAGE_BLOCKS_RAW_ZINC = create("storage_blocks/raw_zinc");
    public static final TagKey<Block> STORAGE_BLOCKS_STEEL = create("storage_blocks/steel");
    public static final TagKey<Block> STORAGE_BLOCKS_TITANIUM = create("storage_blocks/titanium");
    public static final TagKey<Block> STORAGE_BLOCKS_URANIUM = create("storage_blocks/uranium");
    public static final TagKey<Block> STORAGE_BLOCKS_ZINC = create("storage_blocks/zinc");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, CommonConstants.location(name));
    }

    private HumanCommonBlockTags() {}
}
