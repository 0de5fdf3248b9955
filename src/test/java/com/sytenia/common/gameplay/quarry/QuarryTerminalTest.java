/*
 * Checks a quarry terminal end to end on the shared server. The player places the terminal and
 * power arrives through a cable. The terminal menu is then driven by button and quick-move clicks
 * to confirm the chunk, lower the floor, load frames and start. The server is ticked until planted
 * dirt has been mined, and the frame corners, the containment field over a water pour and the
 * stored dirt are checked. A second test breaks terminals in creative and looks at the drops. Both
 * tests change the shared player and put its position, yaw, inventory and game mode back in
 * finally blocks.
 */
package com.sytenia.common.gameplay.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.AsAPlayer;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanQuarry;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A powered quarry terminal with a selected chunk and frames builds its frame and mines the chunk's blocks
 * into its storage. MixinFlowingFluid_QuarryDigSeal: water flowing into the column being dug is held
 * back by a containment field. A player in creative who breaks an empty terminal gets nothing, one holding
 * items gets the terminal with them.
 */
class QuarryTerminalTest {

    @Test
    void poweredTerminalFramesItsChunkMinesIntoStorageAndSealsTheDig() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The position and yaw are saved so the finally block can restore the shared player.
        Vec3 start = player.position();
        float yRot = player.getYRot();
        // The area starts three blocks behind the core, on a chunk edge: chunk (100, 100).
        BlockPos core = new BlockPos(1608, 64, 1597);
        level.setBlockAndUpdate(core.below(), Blocks.STONE.defaultBlockState());
        // Chunk (100, 100) spans x and z 1600 to 1615, so all three dirt blocks lie inside the
        // dig.
        List<BlockPos> ore = List.of(new BlockPos(1601, 62, 1601), new BlockPos(1608, 62, 1608), new BlockPos(1614, 60, 1613));
        ore.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState()));
        // Bedrock in the dig is passed over and not counted as mined.
        level.setBlockAndUpdate(new BlockPos(1605, 59, 1605), Blocks.BEDROCK.defaultBlockState());
        // A row lower down keeps the dig busy for a while.
        for (int x = 1600; x < 1616; x++) level.setBlockAndUpdate(new BlockPos(x, 57, 1610), Blocks.DIRT.defaultBlockState());
        try {
            // The player stands 2.5 blocks north of the core's centre.
            player.setPos(core.getX() + 0.5, core.getY(), core.getZ() - 2.5);
            player.setYRot(0);   // looking south: what it places faces north
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanQuarry.QUARRY_TERMINAL_ITEM.get()));
            // Using the item on the stone's top face puts the core at core itself.
            player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(core.below()), Direction.UP, core.below(), false)));
            // The brain sits at a spot computed from the core for a north-facing terminal, and it
            // holds the block entity.
            BlockPos brain = QuarryTerminalBlock.BRAIN.fromCore(core, Direction.NORTH);
            QuarryTerminalBlockEntity terminal = assertInstanceOf(QuarryTerminalBlockEntity.class, level.getBlockEntity(brain));
            assertEquals(new ChunkPos(100, 100), QuarryArea.firstChunk(core, terminal.facing()));

            // Power from above the brain, through a cable.
            level.setBlockAndUpdate(brain.above(2), HumanBlocks.INFINITE_POWER_GENERATOR.get().defaultBlockState());
            level.setBlockAndUpdate(brain.above(), HumanBlocks.CABLE.get().defaultBlockState());

            // Using the core with an empty hand opens the terminal menu.
            level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(core), Direction.NORTH, core, false));
            QuarryTerminalMenu menu = assertInstanceOf(QuarryTerminalMenu.class, player.containerMenu);
            // The chunk in front (depth 1, lateral 0) is selected from the start.
            assertEquals(QuarryTerminalBlockEntity.CELL_SELECTED, terminal.mapCell(5 * 7 + 3));
            menu.clickMenuButton(player, QuarryTerminalMenu.BUTTON_CONFIRM);
            assertTrue(terminal.isConfirmed());
            // Twelve presses of BUTTON_BOTTOM + 3 leave the floor at y 56, below the dirt row at y
            // 57, so that row is inside the dig.
            for (int i = 0; i < 12; i++) menu.clickMenuButton(player, QuarryTerminalMenu.BUTTON_BOTTOM + 3);
            assertEquals(56, terminal.bottomY());
            // Each pass refills inventory slot 9 with 64 frames and shift-clicks menu slot 55,
            // offering 192 frames in all.
            for (int i = 0; i < 3; i++) {
                player.getInventory().setItem(9, new ItemStack(HumanQuarry.QUARRY_FRAME_ITEM.get(), 64));
                menu.clicked(55, 0, ClickType.QUICK_MOVE, player);
            }
            assertEquals(152, terminal.framesNeeded());
            menu.clickMenuButton(player, QuarryTerminalMenu.BUTTON_START);

            // The 600-tick cap ends the loop if mining stalls, so the assertions below fail
            // instead of looping forever.
            for (int tick = 0; tick < 600 && terminal.blocksMined() < ore.size(); tick++) server.tick();
            assertEquals(QuarryTerminalBlockEntity.FrameState.BUILT, terminal.frameState());
            // The frame corners are one block outside the chunk on each side, at x and z 1599 and
            // 1616, and run from y 64 up to 69.
            assertEquals(HumanQuarry.QUARRY_FRAME.get(), level.getBlockState(new BlockPos(1599, 64, 1599)).getBlock());
            assertEquals(HumanQuarry.QUARRY_FRAME.get(), level.getBlockState(new BlockPos(1616, 69, 1616)).getBlock());
            ore.forEach(pos -> assertTrue(level.getBlockState(pos).isAir()));

            // Water poured over the column being dug flows into it: the seal puts a containment field there instead.
            BlockPos pour = new BlockPos(1606, 65, 1606);
            level.setBlockAndUpdate(pour, Blocks.WATER.defaultBlockState());
            server.runTicks(10);
            assertEquals(HumanQuarry.QUARRY_CONTAINMENT_FIELD.get(), level.getBlockState(pour.below()).getBlock());
            // The water source is removed so it does not keep flowing into the later dig.
            level.setBlockAndUpdate(pour, Blocks.AIR.defaultBlockState());

            // The target is 3 + 16 = 19 mined blocks; the bedrock does not count.
            for (int tick = 0; tick < 200 && terminal.blocksMined() < ore.size() + 16; tick++) server.tick();
            assertEquals(ore.size() + 16, terminal.storage().countItem(Items.DIRT));
        } finally {
            // These run even when an assertion fails, so the shared player leaves the test as it
            // came.
            player.closeContainer();
            player.getInventory().clearContent();
            player.setPos(start);
            player.setYRot(yRot);
        }
    }

    @Test
    void creativeBreakDropsOnlyATerminalHoldingItems() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        Vec3 start = player.position();
        float yRot = player.getYRot();
        // This core is far from the first test's dig, so the two quarries never meet.
        BlockPos core = new BlockPos(2408, 64, 2397);
        BlockPos brain = QuarryTerminalBlock.BRAIN.fromCore(core, Direction.NORTH);
        // The box reaches four blocks around the core, so it takes in drops from either the core
        // or the brain.
        AABB around = new AABB(core).inflate(4);
        level.setBlockAndUpdate(core.below(), Blocks.STONE.defaultBlockState());
        try {
            player.setGameMode(GameType.CREATIVE);
            player.setPos(core.getX() + 0.5, core.getY(), core.getZ() - 2.5);
            player.setYRot(0);
            AsAPlayer.place(HumanQuarry.QUARRY_TERMINAL_ITEM.get(), core.below());
            // Breaking the empty terminal's core in creative must leave no item entity in the box.
            AsAPlayer.breakBlock(core, ItemStack.EMPTY);
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, around).isEmpty());

            AsAPlayer.place(HumanQuarry.QUARRY_TERMINAL_ITEM.get(), core.below());
            ((QuarryTerminalBlockEntity) level.getBlockEntity(brain)).storage().setItem(0, new ItemStack(Items.DIRT, 5));
            AsAPlayer.breakBlock(brain, ItemStack.EMPTY);
            ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, around).get(0);
            // The drop is discarded before the checks so it does not stay in the level even if
            // they fail.
            drop.discard();
            assertEquals(HumanQuarry.QUARRY_TERMINAL_ITEM.get(), drop.getItem().getItem());
            // The dropped terminal carries its storage in the CONTAINER component, and the dirt
            // must be among those items.
            assertTrue(drop.getItem().get(DataComponents.CONTAINER).nonEmptyStream().anyMatch(stack -> stack.is(Items.DIRT)));
        } finally {
            // The player is put back in survival for the tests that share it.
            player.setGameMode(GameType.SURVIVAL);
            player.setPos(start);
            player.setYRot(yRot);
        }
    }
}
