package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/**
 * The mod's own blocks that no themed registry class holds.
 */
public final class HumanBlocks {

    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    /** The plain machine casing that the machines are crafted from. */
    public static final BLibHolder<Block> MACHINE_BLOCK = BLOCKS.createHolder("machine_block",
        () -> new Block(HumanBlockProperties.STEEL.build()));

    private HumanBlocks() {}

    public static void initialize() {
        BLOCKS.registerAll();
    }
}
