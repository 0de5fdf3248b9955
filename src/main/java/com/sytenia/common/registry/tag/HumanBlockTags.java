/*
 * Names seventeen block tags in the mod's namespace for code to test blocks against. create()
 * pairs the block registry with an id from HumanResources.location, and TagKey.create stores the
 * pair without looking anything up.
 */
package com.sytenia.common.registry.tag;

import com.sytenia.HumanResources;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Block tags in the mod's namespace; their contents are in the data files.
 */
public final class HumanBlockTags {

    public static final TagKey<Block> ACID_RESISTANT_3X = create("acid_resistant_3x");
    public static final TagKey<Block> COMPOSITE = create("composite");
    public static final TagKey<Block> CONCRETE = create("concrete");
    public static final TagKey<Block> FERROALUMINUM = create("ferroaluminum");
    public static final TagKey<Block> FUSE_DEVICES = create("fuse_devices");
    public static final TagKey<Block> HIGHLY_RADIOACTIVE_BLOCKS = create("highly_radioactive_blocks");
    public static final TagKey<Block> INDUSTRIAL_CONCRETE = create("industrial_concrete");
    /**
     * INDUSTRIAL_GLASS, INDUSTRIAL_GLASS_BLOCK and INDUSTRIAL_GLASS_PANE are three separate tags.
     * Nothing in this class places one inside another, so any inclusion of one in another has to
     * be written in the tag JSON.
     */
    public static final TagKey<Block> INDUSTRIAL_GLASS = create("industrial_glass");
    public static final TagKey<Block> INDUSTRIAL_GLASS_BLOCK = create("industrial_glass_block");
    public static final TagKey<Block> INDUSTRIAL_GLASS_PANE = create("industrial_glass_pane");
    public static final TagKey<Block> MARINE_SPAWN_BLOCKS = create("marine_spawn_blocks");
    public static final TagKey<Block> PADDING = create("padding");
    public static final TagKey<Block> PLASTIC = create("plastic");
    public static final TagKey<Block> RADIOACTIVE_BLOCKS = create("radioactive_blocks");
    /**
     * This shares its name with the RAZOR_WIRE damage type key, but the two are unrelated objects
     * in different registries.
     */
    public static final TagKey<Block> RAZOR_WIRE = create("razor_wire");
    public static final TagKey<Block> STEEL = create("steel");
    public static final TagKey<Block> TITANIUM = create("titanium");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, HumanResources.location(name));
    }

    private HumanBlockTags() {}
}
