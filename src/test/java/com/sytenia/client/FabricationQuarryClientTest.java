/*
 * Places a quarry terminal by using its item as a player would and sets a drive bay and a
 * fabricator three blocks west and east of the terminal's core. It then clicks the terminal
 * through its block state and expects one client tick to leave the terminal screen open. Renderers
 * are looked up on each block entity, the terminal's on the brain part found from the core and
 * facing, before one frame is drawn. The finally block closes the menu, clears the inventory and
 * restores the player's position and yaw.
 */
package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.sytenia.client.render.block.DriveBayRenderer;
import com.sytenia.client.render.block.FabricatorRenderer;
import com.sytenia.client.render.block.QuarryTerminalRenderer;
import com.sytenia.client.screen.QuarryTerminalScreen;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanQuarry;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The quarry and fabrication client: the quarry terminal's screen opens from its menu, and the terminal, drive bay
 *  and fabricator are drawn by their renderers. */
class FabricationQuarryClientTest {

    @Test
    void quarryTerminalOpensItsScreenAndTheMachinesHaveRenderers() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        Vec3 start = player.position();
        float yRot = player.getYRot();
        // The core is at (1708, 64, 1709), so the bay sits at (1705, 64, 1709) and the fabricator
        // at (1711, 64, 1709).
        BlockPos core = new BlockPos(1708, 64, 1709);
        BlockPos bay = core.west(3);
        BlockPos fabricator = core.east(3);
        try {
            level.setBlockAndUpdate(core.below(), Blocks.STONE.defaultBlockState());
            // The player stands 2.5 blocks north of the core's centre at the same height, so with
            // yaw 0 it faces the core.
            player.setPos(core.getX() + 0.5, core.getY(), core.getZ() - 2.5);
            player.setYRot(0);   // looking south: what it places faces north
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanQuarry.QUARRY_TERMINAL_ITEM.get()));
            // The click hits the top of the stone below, so the terminal goes on the core position
            // and takes its facing from the player.
            player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(core.below()), Direction.UP, core.below(), false)));
            level.setBlockAndUpdate(bay, HumanFabrication.DRIVE_BAY.get().defaultBlockState());
            level.setBlockAndUpdate(fabricator, HumanFabrication.FABRICATOR.get().defaultBlockState());

            level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(core), Direction.NORTH, core, false));
            mc.tick();
            assertInstanceOf(QuarryTerminalScreen.class, mc.screen);

            var dispatcher = mc.getBlockEntityRenderDispatcher();
            assertInstanceOf(QuarryTerminalRenderer.class,
                    dispatcher.getRenderer(level.getBlockEntity(QuarryTerminalBlock.BRAIN.fromCore(core, Direction.NORTH))));
            assertInstanceOf(DriveBayRenderer.class, dispatcher.getRenderer(level.getBlockEntity(bay)));
            assertInstanceOf(FabricatorRenderer.class, dispatcher.getRenderer(level.getBlockEntity(fabricator)));
            assertDoesNotThrow(() -> mc.renderFrame(0.5F));
        } finally {
            player.closeContainer();
            mc.tick();
            player.getInventory().clearContent();
            player.setPos(start);
            player.setYRot(yRot);
            level.removeBlock(core, false);
            level.removeBlock(bay, false);
            level.removeBlock(fabricator, false);
        }
    }
}
