/*
 * Opens three machine screens through the shared client and sends them mouse input. Each test acts
 * on the server side, then ticks the client, then expects the screen on mc.screen. A test then
 * clicks and checks the menu's slots or the packets the click sent. Every test cleans up in
 * finally: it closes the container, ticks the client and removes what it placed.
 */
package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.internal.common.network.BLibChannel;
import com.sytenia.AsAPlayer;
import com.sytenia.Human;
import com.sytenia.client.screen.BlueprintTableScreen;
import com.sytenia.client.screen.DeskTerminalScreen;
import com.sytenia.client.screen.SentryTurretScreen;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.fabrication.BlueprintTableMenu;
import com.sytenia.common.network.packet.C2SSentryViewPayload;
import com.sytenia.common.network.packet.S2CSentryNetworkPayload;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The client start registers the machine screens; opening a table's menu opens its screen and a click reaches the menu. */
class MachineScreensTest {

    @Test
    void blueprintTableOpensItsScreenAndAClickMovesSilicon() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        ServerPlayer player = StandInStart.player();
        ServerLevel level = server.overworld();
        // The table stands two blocks east of the player, and four silicon sit in hotbar slot 0.
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        level.setBlockAndUpdate(pos, HumanBlocks.BLUEPRINT_BLOCK.get().defaultBlockState());
        player.getInventory().setItem(0, new ItemStack(HumanItems.SILICON.get(), 4));
        try {
            // Uses the block with no item, hitting the top face at the block's centre, the way a
            // player's right-click would.
            level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            mc.tick();
            BlueprintTableScreen screen = assertInstanceOf(BlueprintTableScreen.class, mc.screen);
            BlueprintTableMenu menu = screen.getMenu();

            // The first click picks up the whole stack of four and the second drops it into the
            // table. Slot indices 30 and 1 depend on the menu's slot order.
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

    @Test
    void sentryTurretsTargetingButtonOpensItsPageWhileTheRedstonePopupIsOpen() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        ServerPlayer player = StandInStart.player();
        SentryTurret turret = HumanEntityTypes.SENTRY_TURRET.get().create(server.overworld());
        // The turret stands two blocks east of the player with zero yaw and pitch.
        turret.moveTo(player.getX() + 2, player.getY(), player.getZ(), 0.0F, 0.0F);
        server.overworld().addFreshEntity(turret);
        try {
            turret.interact(player, InteractionHand.MAIN_HAND);
            mc.tick();
            SentryTurretScreen screen = assertInstanceOf(SentryTurretScreen.class, mc.screen);
            mc.renderFrame(0.5F);
            // The column left of the frame: the targeting button, then (no camera fitted) the redstone one.
            int x = screen.getGuiLeft() - 19, y = screen.getGuiTop() + 5;
            // The button 20 pixels below is the redstone one: clicking it opens its popup first,
            // and the click at y then lands on the targeting button while that popup is open.
            screen.mouseClicked(x, y + 20, 0);
            screen.mouseClicked(x, y, 0);
            // An inactive slot 0 shows that the targeting page replaced the loadout.
            assertFalse(screen.getMenu().slots.get(0).isActive(), "the targeting page hides the loadout");
        } finally {
            player.closeContainer();
            mc.tick();
            turret.discard();
        }
    }

    @Test
    void deskTerminalScrolledDownStillListsAShorterNetwork() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTest.client(server);
        ServerPlayer player = StandInStart.player();
        ServerLevel level = server.overworld();
        BlockPos generator = player.blockPosition().offset(-2, 0, 0);
        // The terminal is placed on top of a redstone generator two blocks west of the player, and
        // three server ticks pass before it is used.
        AsAPlayer.place(HumanBlockItems.REDSTONE_GENERATOR.get(), generator);
        AsAPlayer.place(HumanBlockItems.DESK_TERMINAL.get(), generator.above());
        server.runTicks(3);
        try {
            level.getBlockState(generator.above()).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(generator.above()), Direction.NORTH, generator.above(), false));
            server.runTicks(2);
            mc.tick();
            DeskTerminalScreen screen = assertInstanceOf(DeskTerminalScreen.class, mc.screen);
            List<S2CSentryNetworkPayload.Turret> turrets = new ArrayList<>();
            // Twelve made-up turrets, all in the overworld at the generator's packed position,
            // each with a random UUID.
            for (int i = 0; i < 12; i++) turrets.add(new S2CSentryNetworkPayload.Turret(UUID.randomUUID(), "Turret " + i, "minecraft:overworld", generator.asLong(), true));
            Human.MOD.networking().sendToClient(player, new S2CSentryNetworkPayload(turrets));
            mc.tick();
            // Each step scrolls down by one, with a vertical delta of -1. The list then shrinks to
            // two entries, so the scroll position points past the end of the new list.
            for (int i = 0; i < 3; i++) screen.mouseScrolled(0, 0, 0, -1); // down to the last page
            Human.MOD.networking().sendToClient(player, new S2CSentryNetworkPayload(turrets.subList(0, 2)));
            mc.tick();
            mc.renderFrame(0.5F);

            // Clearing first means only packets sent by the click below are counted.
            BLibChannel.clearDeliveries();
            screen.mouseClicked(screen.getGuiLeft() + 10, screen.getGuiTop() + 24, 0); // the first row
            assertTrue(BLibChannel.deliveries().stream().anyMatch(d -> d.id().equals(C2SSentryViewPayload.TYPE.id())), "the shorter list shows and its first row takes the click");
        } finally {
            player.closeContainer();
            mc.tick();
            level.removeBlock(generator.above(), false);
            level.removeBlock(generator, false);
        }
    }

    private static void click(BlueprintTableScreen screen, Slot slot) {
        // Slot x and y are relative to the GUI frame, so the GUI origin is added. The +1 lands
        // just inside the slot's corner, and button 0 is the left mouse button.
        screen.mouseClicked(screen.getGuiLeft() + slot.x + 1, screen.getGuiTop() + slot.y + 1, 0);
    }
}
