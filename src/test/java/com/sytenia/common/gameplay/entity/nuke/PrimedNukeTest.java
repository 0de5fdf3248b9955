/*
 * Primes a nuke with a one-tick fuse at a point that has stone 40, 82 and 90 blocks east and sand
 * 82 blocks west, then checks the world after two runs of ticks. After the first tick the nuke
 * entity is gone but the block 40 east is still stone, so the blast comes later than the fuse.
 * Twenty ticks on, that block is air, the ring at 82 is basalt or trinitite depending on what
 * stood there, 90 east is unchanged, and a mushroom cloud entity is near the nuke.
 */
package com.sytenia.common.gameplay.entity.nuke;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A primed nuke whose fuse runs out blasts a crater a second later and scorches the blocks around it,
 * converting them per the nuke_conversions data (read at the server's data load). */
class PrimedNukeTest {

    @Test
    void fuseRunsOutThenCraterAndScorchedShell() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos at = new BlockPos(-2000, 64, -2000);
        BlockPos inside = at.east(40);
        BlockPos shell = at.east(82);
        BlockPos sandInShell = at.west(82);
        BlockPos beyond = at.east(90);
        for (BlockPos pos : new BlockPos[]{inside, shell, beyond}) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(sandInShell, Blocks.SAND.defaultBlockState());

        PrimedNuke nuke = new PrimedNuke(level);
        nuke.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        // A fuse of 1 runs out on the single tick below, which is why the entity is already
        // removed after runTicks(1).
        nuke.setFuse(1);
        level.addFreshEntity(nuke);
        server.runTicks(1);
        assertTrue(nuke.isRemoved());
        assertTrue(level.getBlockState(inside).is(Blocks.STONE));

        // The crater only exists after these further 20 ticks; just before them the block at
        // inside was still asserted to be stone.
        server.runTicks(20);
        assertTrue(level.getBlockState(inside).isAir());
        assertTrue(level.getBlockState(shell).is(Blocks.BASALT), "no conversion rule: the fallback");
        assertTrue(level.getBlockState(sandInShell).is(CoreBlocks.TRINITITE_BLOCK.get()), "the nuke_conversions data: sand fuses to trinitite");
        assertTrue(level.getBlockState(beyond).is(Blocks.STONE));
        assertFalse(level.getEntitiesOfClass(MushroomCloud.class, nuke.getBoundingBox().inflate(4)).isEmpty());
    }
}
