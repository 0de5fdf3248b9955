package com.sytenia.compatibility.avp_alien;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Converts avp_alien resin blocks, identified by avp_alien's block tags: burnt
 * resin becomes basalt, frozen nether resin becomes netherrack. Stairs, slabs and
 * walls become the matching avp_alien shaped block where one exists; veins and
 * webs are destroyed.
 */
public final class HumanResinConversion {

    /**
     * Keys are built from strings, so this class links no avp_alien code. Without the mod the tags
     * are empty and burn and freeze both return false.
     */
    private static final TagKey<Block> RESIN = tag("resin");
    private static final TagKey<Block> NETHER_RESIN = tag("nether_resin");
    private static final TagKey<Block> RESIN_VEINS = tag("resin_veins");
    private static final TagKey<Block> RESIN_WEBS = tag("resin_webs");

    /** Burns resin into basalt; nether resin is not affected. */
    public static boolean burn(ServerLevel level, BlockPos pos, BlockState state) {
        // A block in both tags is left for freeze() and is never turned to basalt.
        if (!state.is(RESIN) || state.is(NETHER_RESIN)) return false;
        return convert(level, pos, state, Blocks.BASALT, "basalt");
    }

    /** Freezes nether resin into netherrack. */
    public static boolean freeze(ServerLevel level, BlockPos pos, BlockState state) {
        if (!state.is(NETHER_RESIN)) return false;
        return convert(level, pos, state, Blocks.NETHERRACK, "netherrack");
    }

    private static boolean convert(ServerLevel level, BlockPos pos, BlockState sourceBlock,
                                   Block targetBlock, String material) {
        // Veins and webs are destroyed rather than converted.
        if (sourceBlock.is(RESIN_VEINS) || sourceBlock.is(RESIN_WEBS)) {
            // Drops nothing. It still counts as converted, so true is returned.
            level.destroyBlock(pos, false);
            return true;
        }
        // UPDATE_ALL notifies neighbours and clients, so the replacement renders and triggers
        // block updates.
        level.setBlock(pos, shaped(sourceBlock, targetBlock, material), Block.UPDATE_ALL);
        return true;
    }

    // Looks up the avp_alien block "<material><shape suffix>" and copies every
    // property it shares with the source. A non-shaped source, or a missing
    // counterpart, yields the full block.
    private static BlockState shaped(BlockState from, Block fullBlock, String material) {
        Block sourceBlock = from.getBlock();
        // Pick the shape suffix off the source block's type; null = no shape
        // family (a plain cube), so the caller's full block is the result.
        String shape = null;
        // Only these three shape families map to a counterpart. Any other block type converts to
        // the full block.
        if (sourceBlock instanceof StairBlock) shape = "_stairs";
        else if (sourceBlock instanceof SlabBlock) shape = "_slab";
        else if (sourceBlock instanceof WallBlock) shape = "_wall";
        if (shape == null) return fullBlock.defaultBlockState();
        // The counterpart is looked up in avp_alien's namespace, not vanilla's. Example: a resin
        // slab under burn() looks for avp_alien:basalt_slab.
        Optional<Block> shapedBlock = BuiltInRegistries.BLOCK.getOptional(
                ResourceLocation.fromNamespaceAndPath("avp_alien", material + shape));
        if (shapedBlock.isEmpty()) return fullBlock.defaultBlockState();

        BlockState counterpartBlock = shapedBlock.get().defaultBlockState();
        // Only properties the counterpart also declares carry over, such as stair facing and half.
        // The rest are dropped, and the counterpart's defaults stand for anything it has that the
        // source lacks.
        for (Property<?> property : from.getProperties()) {
            if (!counterpartBlock.hasProperty(property)) continue;
            counterpartBlock = copy(from, counterpartBlock, property);
        }
        return counterpartBlock;
    }

    /** Copies one property value; the type parameter ties the property to its value type. */
    private static <T extends Comparable<T>> BlockState copy(BlockState sourceBlock, BlockState counterpartBlock, Property<T> property) {
        return counterpartBlock.setValue(property, sourceBlock.getValue(property));
    }

    private static TagKey<Block> tag(String name) {
        return TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("avp_alien", name));
    }

    private HumanResinConversion() {}
}
