/*
 * Places an industrial furnace, opens its menu with a bare-hand use, and loads input and fuel
 * through the menu's slots. It then ticks the server and checks the block entity and the block's
 * LIT property. As the assertions read them, slot 0 holds the input, slot 1 the fuel and slot 2
 * the output.
 */
package com.sytenia.common.gameplay.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.IndustrialFurnaceBlock;
import com.sytenia.common.gameplay.menu.IndustrialFurnaceMenu;
import com.sytenia.common.registry.init.HumanBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The fuel industrial furnace smelts its own recipes (from data) on fuel. */
class IndustrialFurnaceBlockEntityTest {

    @Test
    void cobblestoneAndCoalMakeStoneThroughTheMenu() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(20, 64, 20);
        level.setBlock(pos, HumanBlocks.INDUSTRIAL_FURNACE.get().defaultBlockState(), Block.UPDATE_ALL);

        // Using the block with no item opens its menu on the player, so player.containerMenu is
        // the furnace menu afterward, and the slots set below write into the block entity.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        IndustrialFurnaceMenu menu = assertInstanceOf(IndustrialFurnaceMenu.class, player.containerMenu);
        menu.getSlot(0).set(new ItemStack(Items.COBBLESTONE, 2));
        menu.getSlot(1).set(new ItemStack(Items.COAL));

        // The test expects one smelt within 101 ticks: one of the two cobblestone is used up,
        // leaving a count of 1, and stone appears in slot 2.
        server.runTicks(101);
        var furnace = assertInstanceOf(IndustrialFurnaceBlockEntity.class, level.getBlockEntity(pos));
        assertEquals(new ItemStack(Items.STONE).getItem(), furnace.getItem(2).getItem());
        assertEquals(1, furnace.getItem(0).getCount());
        // LIT stays true because the one coal is still burning when the checks run.
        assertTrue(level.getBlockState(pos).getValue(IndustrialFurnaceBlock.LIT));
        // Closing the menu keeps it from staying open on the player after this test.
        player.closeContainer();
    }
}
