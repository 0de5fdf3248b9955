package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.init.block.HumanPlasticBlocks;

import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.world.level.block.Block;

/**
 * Block lists that more than one tag provider builds tags from.
 */
public final class TagProviderUtil {
    private TagProviderUtil() {}

    /** Every plastic block: the plastic blocks and the cut plastic slabs of each dye colour. */
    public static Stream<Block> getPlasticBlockStream() {
        return Stream.of(HumanPlasticBlocks.DYE_COLOR_TO_PLASTIC, HumanPlasticBlocks.DYE_COLOR_TO_CUT_PLASTIC_SLAB)
                .flatMap(byColor -> byColor.values().stream())
                .map(Supplier::get);
    }
}
