// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: only what this project calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** Sends the player's menu actions to the server: in the one-process stand-in they act on the server player's menu at once. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    private AbstractContainerMenu serverMenu(int containerId) {
        ServerPlayer sp = connection.serverPlayer();
        AbstractContainerMenu menu = sp.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    /** A menu button press (the container-button-click packet): the server menu handles it when still open. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer sp = connection.serverPlayer();
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null || !menu.stillValid(sp)) return;
        if (menu.clickMenuButton(sp, buttonId)) menu.broadcastChanges();
    }

    /** A slot click (the container-click packet) on the server menu. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer sp = connection.serverPlayer();
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null || !menu.stillValid(sp)) return;
        if (!menu.isValidSlotIndex(slotId) && slotId != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE) return;
        menu.clicked(slotId, button, clickType, sp);
        menu.broadcastChanges();
    }

}
