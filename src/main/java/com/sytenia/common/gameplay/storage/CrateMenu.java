/*
 * Runs the screen-side menu for a crate, whose own contents are not slots: only the player's 36
 * inventory slots are added, and the crate is reached through its CrateInventory. On the server,
 * broadcastChanges sends a summary payload carrying used slots, size and entries, and take,
 * insertCarried and quickMoveStack move items between the crate and the carried stack or the
 * inventory. On the client the crate is null, because the two-argument constructor passes null, so
 * every crate action returns early. The client instead keeps the latest summary through
 * setClientContents, and each call bumps a revision counter.
 */
package com.sytenia.common.gameplay.storage;

import com.sytenia.Human;
import com.sytenia.common.network.packet.S2CCrateContentsPayload;
import com.sytenia.common.registry.init.HumanCrates;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CrateMenu extends AbstractContainerMenu {

    /**
     * Top-left pixel of the player inventory grid; the hotbar row is drawn 58 pixels below this Y.
     */
    public static final int PLAYER_INVENTORY_X = 17;
    public static final int PLAYER_INVENTORY_Y = 140;

    /**
     * Codes for take. Only TAKE_HALF and TAKE_TO_INVENTORY are tested by value, so TAKE_STACK and
     * any other byte ask for a full stack onto the cursor.
     */
    public static final byte TAKE_STACK = 0;
    public static final byte TAKE_HALF = 1;
    public static final byte TAKE_TO_INVENTORY = 2;

    /**
     * Null in the client-side menu; stillValid then returns true and each crate operation does
     * nothing.
     */
    @Nullable
    private final CrateBlockEntity crate;
    private final Player player;

    /**
     * Version and tick of the last summary sent. The starting tick lies far in the past, so the
     * interval test passes on the first broadcast.
     */
    private int sentVersion = -1;
    private int sentTick = -1_000_000;

    private static final int RESEND_INTERVAL = 4;
    private static final int RESEND_INTERVAL_START = 1_000_000;

    /**
     * Client-side copy of the crate summary, replaced as a whole by setClientContents.
     */
    private List<CrateInventory.Entry> clientEntries = List.of();
    private int clientUsedSlots;
    private int clientTotalSlots;
    private int clientRevision;

    public CrateMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, null);
    }

    public CrateMenu(int containerId, Inventory playerInventory, @Nullable CrateBlockEntity crate) {
        super(HumanCrates.CRATE_MENU.get(), containerId);
        this.crate = crate;
        this.player = playerInventory.player;

        // Main inventory indices 9 to 35 come first, in rows of 9 spaced 18 pixels apart. For
        // example, row 1 column 2 is index 2 + 9 + 9 = 20, drawn at x 17 + 36 = 53 and y 140 + 18
        // = 158. The hotbar, indices 0 to 8, follows.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.addSlot(new Slot(playerInventory, column + row * 9 + 9,
                        PLAYER_INVENTORY_X + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(playerInventory, column,
                    PLAYER_INVENTORY_X + column * 18, PLAYER_INVENTORY_Y + 58));
        }
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (crate == null || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        CrateInventory inventory = crate.inventory();
        // The player's tickCount serves as the clock for the resend interval.
        int now = serverPlayer.tickCount;
        // Send the summary only when the crate changed, and at most once per RESEND_INTERVAL ticks
        if (inventory.version() != sentVersion && now - sentTick >= RESEND_INTERVAL) {
            sentVersion = inventory.version();
            sentTick = now;
            Human.MOD.networking().sendToClient(serverPlayer, new S2CCrateContentsPayload(
                    this.containerId, inventory.usedSlots(), inventory.size(), inventory.summarize()));
        }
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        // Shift-click on a player slot tries to push the whole stack into the crate. Nothing is
        // ever moved from the crate by this path.
        if (crate == null || index < 0 || index >= this.slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = this.slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // insert returns how many items were accepted; only that many are removed from the slot,
        // so a full crate leaves the stack untouched.
        int moved = crate.inventory().insert(stack, false);
        if (moved > 0) {
            stack.shrink(moved);
            slot.setChanged();
        }
        // The empty result is returned even after a partial move, which tells the caller there is
        // nothing further to transfer.
        return ItemStack.EMPTY;
    }

    /**
     * Moves items that match the prototype out of the crate, either onto the cursor or straight
     * into the player inventory. The prototype only selects the item; its own count is not used.
     */
    public void take(ItemStack prototype, byte how) {
        if (crate == null || prototype.isEmpty()) {
            return;
        }
        CrateInventory inventory = crate.inventory();
        int stackSize = prototype.getMaxStackSize();

        if (how == TAKE_TO_INVENTORY) {
            // Extracts at most one maximum stack. Inventory.add shrinks the taken stack by what
            // fits, and any remainder is put back into the crate.
            ItemStack taken = inventory.extract(prototype, stackSize, false);
            if (!taken.isEmpty()) {
                player.getInventory().add(taken);
                if (!taken.isEmpty()) {
                    inventory.insert(taken, false);
                }
            }
            return;
        }

        ItemStack carried = this.getCarried();
        // A carried stack of a different item or with different components blocks the take, so two
        // kinds are never merged on the cursor.
        if (!carried.isEmpty() && !ItemStack.isSameItemSameComponents(carried, prototype)) {
            return;
        }
        int room = stackSize - carried.getCount();
        // The crate count is a long and is clamped to int before use.
        int available = (int) Math.min(Integer.MAX_VALUE, inventory.count(prototype));
        // Example: stackSize 64, carrying 10 and 7 available with TAKE_HALF gives room 54 and
        // wanted (7 + 1) / 2 = 4, so 4 are taken. A full cursor makes room 0 and the method
        // returns.
        int wanted = how == TAKE_HALF ? (Math.min(stackSize, available) + 1) / 2 : stackSize;
        int amount = Math.min(room, wanted);
        if (amount <= 0) {
            return;
        }
        ItemStack taken = inventory.extract(prototype, amount, false);
        if (taken.isEmpty()) {
            return;
        }
        if (carried.isEmpty()) {
            this.setCarried(taken);
        } else {
            carried.grow(taken.getCount());
        }
    }

    public void insertCarried(boolean oneEach) {
        if (crate == null) {
            return;
        }
        ItemStack carried = this.getCarried();
        if (carried.isEmpty()) {
            return;
        }
        // With oneEach only a one-item copy is offered, so moved is 0 or 1. Either way the real
        // carried stack is shrunk by the accepted amount.
        ItemStack offered = oneEach ? carried.copyWithCount(1) : carried;
        int moved = crate.inventory().insert(offered, false);
        carried.shrink(moved);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        if (crate == null) {
            return true;
        }
        if (crate.isRemoved()) {
            return false;
        }
        // Reach grows with the crate's largest side. A largest side of 2 gives 10 blocks, compared
        // squared (100) against the distance to the crate centre.
        double reach = 8.0 + crate.type().size().largestSide();
        return player.distanceToSqr(crate.centre()) <= reach * reach;
    }

    public void setClientContents(int usedSlots, int totalSlots, List<CrateInventory.Entry> entries) {
        this.clientUsedSlots = usedSlots;
        this.clientTotalSlots = totalSlots;
        this.clientEntries = entries;
        // The revision rises on every update, so a screen can compare it to tell that new contents
        // arrived.
        this.clientRevision++;
    }

    public List<CrateInventory.Entry> clientEntries() {
        return clientEntries;
    }

    public int clientUsedSlots() {
        return clientUsedSlots;
    }

    public int clientTotalSlots() {
        return clientTotalSlots;
    }

    public int clientRevision() {
        return clientRevision;
    }
}
