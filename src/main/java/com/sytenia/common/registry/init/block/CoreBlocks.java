package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/**
 * Ores, metal storage blocks and the other core material blocks.
 */
public final class CoreBlocks {

    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    private CoreBlocks() {}

    public static void initialize() {
        BLOCKS.registerAll();
    }
}
