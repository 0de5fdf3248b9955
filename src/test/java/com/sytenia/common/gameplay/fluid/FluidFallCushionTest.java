package com.sytenia.common.gameplay.fluid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A fall into liquid honey hurts less than the same fall onto bare ground (MixinEntity_FluidFallCushion). */
class FluidFallCushionTest {

    /** Drops a cow ten blocks onto a stone floor, with the given block on the floor, and returns the health it lost. */
    private static float fallOnto(MinecraftServer server, BlockPos floor, Block onFloor) {
        ServerLevel level = server.overworld();
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(floor.above(), onFloor.defaultBlockState());
        Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(floor.getX() + 0.5, floor.getY() + 11, floor.getZ() + 0.5);
        level.addFreshEntity(cow);
        server.runTicks(60);
        return cow.getMaxHealth() - cow.getHealth();
    }

    @Test
    void honeyCushionsAFall() {
        MinecraftServer server = StandInStart.boot();
        float onGround = fallOnto(server, new BlockPos(600, 63, 600), Blocks.AIR);
        float inHoney = fallOnto(server, new BlockPos(620, 63, 600), CoreBlocks.HONEY.get());
        assertTrue(onGround > 0.0F, "the bare fall hurts");
        assertTrue(inHoney < onGround, "honey takes half the fall beyond the safe distance: " + inHoney + " vs " + onGround);
    }
}
