package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.client.screen.BlueprintTableScreen;
import com.sytenia.common.gameplay.fabrication.BlueprintTableMenu;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Section 1 item 6: the client start registers the machine screens; opening a table's menu opens its screen and a click reaches the menu. */
class MachineScreensTest {

    @Test
    void blueprintTableOpensItsScreenAndAClickMovesSilicon() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        ServerPlayer player = StandInStart.player();
        ServerLevel level = server.overworld();
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        level.setBlockAndUpdate(pos, HumanBlocks.BLUEPRINT_BLOCK.get().defaultBlockState());
        player.getInventory().setItem(0, new ItemStack(HumanItems.SILICON.get(), 4));
        try {
            level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            mc.tick();
            BlueprintTableScreen screen = assertInstanceOf(BlueprintTableScreen.class, mc.screen);
            BlueprintTableMenu menu = screen.getMenu();

            click(screen, menu.slots.get(30)); // the hotbar slot holding the silicon
            click(screen, menu.slots.get(1));  // the table's silicon slot
            assertEquals(HumanItems.SILICON.get(), menu.slots.get(1).getItem().getItem());
            assertEquals(4, menu.slots.get(1).getItem().getCount());
            assertTrue(player.getInventory().getItem(0).isEmpty());
        } finally {
            player.closeContainer();
            mc.tick();
            player.getInventory().clearContent();
            level.removeBlock(pos, false);
        }
    }

    private static void click(BlueprintTableScreen screen, Slot slot) {
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 1, screen.getGuiTop() + slot.y + 1, 0);
    }
}
