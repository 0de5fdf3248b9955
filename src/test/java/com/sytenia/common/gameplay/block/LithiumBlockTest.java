/*
 * Places a lithium block with stone on its east side and checks it is still there, so a plain
 * solid neighbour must not set it off. It then puts water on its west side and expects the block
 * to be gone. No ticks run between the water placement and the check, so the reaction has to
 * happen during the placement's own neighbour update.
 */
package com.sytenia.common.gameplay.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Lithium explodes when water comes next to it, and nothing else sets it off. */
class LithiumBlockTest {

    @Test
    void waterBesideLithiumBlowsItUp() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos lithium = new BlockPos(400, 64, 400);
        level.setBlockAndUpdate(lithium, CoreBlocks.LITHIUM_BLOCK.get().defaultBlockState());
        level.setBlockAndUpdate(lithium.east(), Blocks.STONE.defaultBlockState());
        assertTrue(level.getBlockState(lithium).is(CoreBlocks.LITHIUM_BLOCK.get()));

        level.setBlockAndUpdate(lithium.west(), Blocks.WATER.defaultBlockState());
        assertFalse(level.getBlockState(lithium).is(CoreBlocks.LITHIUM_BLOCK.get()));
    }
}
