/*
 * Boots a server with StandInStart.boot(), builds terrain block by block, spawns mobs through the
 * spawn helper, advances the server with runTicks and then reads the mobs' state. The first test
 * puts a marine in a 5 by 5 pool three blocks deep and checks that its water mode is SURFACE, and
 * that it turns to BOTTOM once the marine has water breathing. It then traps another marine in a
 * one-block pit and waits for it to scramble out. The second test lays a stone floor with one
 * industrial bunk bed and sets the time to night. It checks that only the colonist claims the bunk
 * and sleeps in it, and that a creeper close by wakes it.
 */
package com.sytenia.common.gameplay.entity.living.human;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticBunks;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.gameplay.cosmetic.CosmeticStyle;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanEntityTypes;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Water movement, wall scramble and the humans' bunks (BunkSleepGoal). */
class HumanMovementAndBunkTest {

    /**
     * Spawn reason SPAWN_EGG runs the same finalizeSpawn setup an egg would, and it runs before
     * addFreshEntity so the mob joins the level already set up.
     */
    private static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T mob = type.create(level);
        mob.setPos(x, y, z);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Stone from y 60 to 63 over the square, with a water pit of the given size and depth (top at y 63). */
    private static void pool(ServerLevel level, int x, int z, int half, int depth) {
        // Four layers of stone, y 60 to 63, over a 13 by 13 square centred on (x, z); with half at
        // most 5 the pit keeps a stone wall on every side.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 6, 60, z - 6), new BlockPos(x + 6, 63, z + 6))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Water replaces the stone from y 64 - depth up to 63. For half 2 and depth 3 that is a 5
        // by 5 block of water from y 61 to 63; for half 0 and depth 1 it is a single water block
        // at y 63. With a depth of 4 or more no stone layer is left under the water.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - half, 64 - depth, z - half), new BlockPos(x + half, 63, z + half))) {
            level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Test
    void marinesSwimAtTheSurfaceWalkTheBottomWithWaterBreathingAndScrambleOutOfAPit() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        pool(level, 1100, -1100, 2, 3);
        // Spawned at y 62, inside the water, one block below its surface.
        Marine swimmer = spawn(level, HumanEntityTypes.MARINE.get(), 1100.5, 62.0, -1099.5);
        // A few ticks let the marine's water movement pick a mode before it is read.
        server.runTicks(3);
        assertSame(HumanWaterMovement.Mode.SURFACE, swimmer.getWaterMovement().getMode());
        assertEquals(1.0, swimmer.getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY), 1e-6, "marines swim faster");

        // Water breathing for 600 ticks lasts well past the three ticks that follow.
        swimmer.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 600));
        server.runTicks(3);
        assertSame(HumanWaterMovement.Mode.BOTTOM, swimmer.getWaterMovement().getMode());
        swimmer.discard();

        // A one-block pit with a one-block lip: stuck in it, the marine scrambles up and out.
        pool(level, 1130, -1100, 0, 1);
        Marine stuck = spawn(level, HumanEntityTypes.MARINE.get(), 1130.5, 63.0, -1099.5);
        boolean scrambled = false;
        // Runs at most 200 ticks, and stops early once a scramble has been seen and has ended.
        for (int i = 0; i < 200 && !(scrambled && !HumanWallScramble.isScrambling(stuck)); i++) {
            server.runTicks(1);
            // The |= latches the flag, so a scramble seen on any earlier tick still counts after
            // it finishes.
            scrambled |= HumanWallScramble.isScrambling(stuck);
        }
        assertTrue(scrambled);
        server.runTicks(5);
        assertFalse(stuck.isInWater());
        // Standing on the stone top at y 63 puts the marine's feet at y 64 or higher.
        assertTrue(stuck.getY() >= 64.0, "out on the lip, y " + stuck.getY());
        stuck.discard();
    }

    @Test
    void aColonistWithoutABedClaimsABunkSleepsInItAtNightAndWakesAtDanger() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        // One layer of stone at y 63 over x 1160 to 1172 and z -1110 to -1090, so the bunk and
        // both mobs stand at y 64.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(1160, 63, -1110), new BlockPos(1172, 63, -1090))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Looks up the industrial bunk bed block by the name its design gives for that style and
        // casts it, so CosmeticBlock.FACING and setPlacedBy can be used on it.
        CosmeticBlock bunk = (CosmeticBlock) HumanCosmetics.DECOR_BLOCKS.get(CosmeticDesign.BUNK_BED.blockName(CosmeticStyle.INDUSTRIAL)).get();
        BlockPos core = new BlockPos(1166, 64, -1100);
        BlockState state = bunk.defaultBlockState().setValue(CosmeticBlock.FACING, Direction.NORTH);
        level.setBlockAndUpdate(core, state);
        // setBlockAndUpdate only sets the block; calling setPlacedBy with the player and an item
        // of the block runs the block's own placement hook, as placing it by hand would.
        bunk.setPlacedBy(level, core, state, StandInStart.player(), new ItemStack(bunk));

        // Both mobs start four and a half blocks north of the bunk's core, the marine three blocks
        // west of the colonist.
        ColonistEntity colonist = spawn(level, HumanEntityTypes.COLONIST.get(), 1166.5, 64.0, -1104.5);
        Marine marine = spawn(level, HumanEntityTypes.MARINE.get(), 1163.5, 64.0, -1104.5);
        // 18000 is midnight in the day cycle; the finally block sets a daytime value back even if
        // an assertion fails.
        level.setDayTime(18000);
        try {
            // 400 ticks give the colonist time to walk to the bunk, claim it and lie down.
            server.runTicks(400);
            BlockPos claimed = colonist.getBunkPos();
            assertNotNull(claimed, "the colonist claimed a berth");
            assertTrue(CosmeticBunks.isBunkBed(level, claimed));
            assertEquals(null, marine.getBunkPos(), "marines sleep in the field");
            assertTrue(colonist.isSleeping());
            assertEquals(claimed, colonist.getSleepingPos().orElseThrow());

            // The creeper stands three and a half blocks south of the core, close to the sleeping
            // colonist.
            var creeper = EntityType.CREEPER.create(level);
            creeper.setPos(1166.5, 64.0, -1096.5);
            level.addFreshEntity(creeper);
            server.runTicks(25);
            assertFalse(colonist.isSleeping(), "a monster close by wakes it");
            creeper.discard();
        } finally {
            level.setDayTime(1000);
            colonist.discard();
            marine.discard();
        }
    }
}
