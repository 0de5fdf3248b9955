/*
 * Runs xeno acid in one-block bedrock pits on a booted server and checks the outcome after fixed
 * tick counts. A cow standing in acid must lose health, and the source must still be there after
 * 375 ticks but gone by 425. A stone floor under acid is eaten while a bedrock one stays. Water
 * placed beside a pit leaves the acid source in place.
 */
package com.sytenia.common.gameplay.acid;

import com.sytenia.common.registry.init.HumanChemicals;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Xeno acid hurts what stands in it, eats the block beneath it and dries up after its lifetime. */
class AcidLiquidBlockTest {

    /** A one-block pit walled in bedrock, with the given floor, filled with xeno acid. */
    private static BlockPos acidPit(ServerLevel level, BlockPos at, Block floor) {
        // Sets the floor under the pit, bedrock on all four horizontal sides and acid in the cell
        // itself, then returns the same position.
        level.setBlockAndUpdate(at.below(), floor.defaultBlockState());
        for (Direction side : Direction.Plane.HORIZONTAL) level.setBlockAndUpdate(at.relative(side), Blocks.BEDROCK.defaultBlockState());
        level.setBlockAndUpdate(at, HumanChemicals.XENO_ACID_BLOCK.get().defaultBlockState());
        return at;
    }

    @Test
    void acidHurtsACowInItAndDriesUp() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos acid = acidPit(level, new BlockPos(500, 64, 500), Blocks.BEDROCK);
        Cow cow = new Cow(EntityType.COW, level);
        // The cow stands at the acid's own height, inside the acid block.
        cow.setPos(acid.getX() + 0.5, acid.getY(), acid.getZ() + 0.5);
        level.addFreshEntity(cow);

        server.runTicks(25);
        assertTrue(cow.getHealth() < cow.getMaxHealth(), "the acid hurts the cow standing in it");

        // 375 ticks in the acid is still there and by 425 it is air, so its lifetime ends between
        // those two tick counts.
        server.runTicks(350);
        assertTrue(level.getBlockState(acid).is(HumanChemicals.XENO_ACID_BLOCK.get()), "still within its lifetime");
        server.runTicks(50);
        assertTrue(level.getBlockState(acid).isAir(), "a spent source dries up");
    }

    @Test
    void acidEatsStoneButNotBedrock() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos onStone = acidPit(level, new BlockPos(510, 64, 500), Blocks.STONE);
        // The pits are 10 blocks apart along x so their walls and liquids never touch.
        BlockPos onBedrock = acidPit(level, new BlockPos(520, 64, 500), Blocks.BEDROCK);

        server.runTicks(20);
        // Only checks that the stone is gone, not what took its place.
        assertFalse(level.getBlockState(onStone.below()).is(Blocks.STONE), "the stone floor is eaten");
        assertTrue(level.getBlockState(onBedrock.below()).is(Blocks.BEDROCK), "unbreakable blocks are not");
    }

    @Test
    void waterFlowingInFromTheSideLeavesTheAcid() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos acid = acidPit(level, new BlockPos(530, 64, 500), Blocks.BEDROCK);
        BlockPos water = acid.east();
        // The pit's east wall is replaced by a water source on a bedrock floor, so water meets the
        // acid from the side.
        level.setBlockAndUpdate(water.below(), Blocks.BEDROCK.defaultBlockState());
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());

        server.runTicks(20);
        // After 20 ticks the source is still acid, not replaced by the water.
        assertTrue(level.getBlockState(acid).is(HumanChemicals.XENO_ACID_BLOCK.get()), "the acid source is not washed away");
    }
}
