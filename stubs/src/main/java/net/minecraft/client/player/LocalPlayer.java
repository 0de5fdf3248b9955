// Stand-in for Minecraft 1.21.1's LocalPlayer: only what this project calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;

/**
 * The player this client plays. In the one-process stand-in it mirrors the server player each
 * client tick: position, health and inventory contents come from the server; a hotbar selection or
 * a rotation set on the client since the last tick goes to the server (as the client's packets do).
 */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public final ClientPacketListener connection;
    private final ServerPlayer serverPlayer;
    private int syncedSelected;
    private float syncedYRot;
    private float syncedXRot;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
        pullFromServer(true);
    }

    @Override public boolean isSpectator() { return serverPlayer.isSpectator(); }

    @Override public boolean isCreative() { return serverPlayer.isCreative(); }

    /** One tick of the mirror (called by the client's tick). */
    public void syncWithServer() {
        Inventory local = getInventory();
        Inventory remote = serverPlayer.getInventory();
        if (local.selected != syncedSelected) remote.selected = local.selected;
        if (getYRot() != syncedYRot || getXRot() != syncedXRot) {
            serverPlayer.setYRot(getYRot());
            serverPlayer.setXRot(getXRot());
            serverPlayer.setYHeadRot(getYRot());
        }
        pullFromServer(false);
    }

    private void pullFromServer(boolean first) {
        this.xo = first ? serverPlayer.getX() : getX();
        this.yo = first ? serverPlayer.getY() : getY();
        this.zo = first ? serverPlayer.getZ() : getZ();
        this.yRotO = getYRot();
        this.xRotO = getXRot();
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setDeltaMovement(serverPlayer.getDeltaMovement());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        setYHeadRot(serverPlayer.getYHeadRot());
        this.yBodyRot = serverPlayer.yBodyRot;
        setShiftKeyDown(serverPlayer.isShiftKeyDown());
        setHealth(serverPlayer.getHealth());
        Inventory local = getInventory();
        Inventory remote = serverPlayer.getInventory();
        for (int i = 0; i < remote.items.size(); i++) local.items.set(i, remote.items.get(i));
        for (int i = 0; i < remote.armor.size(); i++) local.armor.set(i, remote.armor.get(i));
        for (int i = 0; i < remote.offhand.size(); i++) local.offhand.set(i, remote.offhand.get(i));
        local.selected = remote.selected;
        this.syncedSelected = local.selected;
        this.syncedYRot = getYRot();
        this.syncedXRot = getXRot();
        this.tickCount = serverPlayer.tickCount;
    }

    /** Closes the open menu on the server too (the container-close packet), then on the client. */
    @Override
    public void closeContainer() {
        if (serverPlayer.containerMenu != serverPlayer.inventoryMenu && serverPlayer.containerMenu == containerMenu) {
            serverPlayer.closeContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        this.containerMenu = inventoryMenu;
        minecraft.setScreen(null);
    }

    /** Heard only by this player: played at its place in the client level. */
    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playLocalSound(getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch, false);
    }

}
