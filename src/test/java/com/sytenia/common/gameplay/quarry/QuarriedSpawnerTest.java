/*
 * Checks that a spawner item carrying block entity data keeps its zombie spawn data when a
 * survival player places it, but only if the item's custom data holds the quarried marker. The
 * place helper builds the stack, places it through a normal item use on the top face of a stone
 * block, and returns the saved block entity. spawnedId reads the mob id from that save.
 */
package com.sytenia.common.gameplay.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** MixinBlockItem_QuarriedSpawner: a spawner the quarry dug up keeps its mob when a survival player places it. */
class QuarriedSpawnerTest {

    @Test
    void quarriedSpawnerKeepsItsDataUnmarkedOneDoesNot() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // The two ground blocks sit two apart, so each spawner is placed on its own stone.
        BlockPos ground = new BlockPos(70, 63, 70);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(ground.east(2), Blocks.STONE.defaultBlockState());

        assertEquals("minecraft:zombie", spawnedId(place(level, player, ground, true)));
        // Without the quarried marker the vanilla rule holds: only operators may set spawner data.
        assertEquals("", spawnedId(place(level, player, ground.east(2), false)));
    }

    private static CompoundTag place(ServerLevel level, ServerPlayer player, BlockPos ground, boolean quarried) {
        CompoundTag data = new CompoundTag();
        // The block entity data names the spawner's block entity id and nests the mob id under
        // SpawnData.
        data.putString("id", "minecraft:mob_spawner");
        CompoundTag spawn = new CompoundTag();
        spawn.putString("id", "minecraft:zombie");
        data.put("SpawnData", spawn);
        ItemStack stack = new ItemStack(Items.SPAWNER);
        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(data));
        // Only the quarried stack gets the marker, and it goes in CUSTOM_DATA, apart from the
        // block entity data.
        if (quarried) {
            CompoundTag marker = new CompoundTag();
            marker.putBoolean("avp_human_quarried", true);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false);
        // The hit is on the ground's top face, so the spawner lands at ground.above(), as the next
        // assertion requires.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        assertEquals(Blocks.SPAWNER, level.getBlockState(ground.above()).getBlock());
        return level.getBlockEntity(ground.above()).saveWithoutMetadata(level.registryAccess());
    }

    private static String spawnedId(CompoundTag saved) {
        // A missing SpawnData reads as an empty tag with an empty id, so the unmarked spawner
        // yields "".
        return saved.getCompound("SpawnData").getString("id");
    }
}
