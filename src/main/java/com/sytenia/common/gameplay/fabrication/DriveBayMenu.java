/*
 * Lays out the drive bay screen and moves items between the bay and the player. Menu indices 0–3
 * are SSD slots, 4–67 are the 64-slot blueprint grid, and 68 onward are the player's 27 main slots
 * followed by the 9 hotbar slots; quickMoveStack relies on this order. With a block entity, the
 * bay slots go through BayContainer straight into it, and its capacity is copied into a data slot
 * on every broadcastChanges. Without one, a SimpleContainer of the same size holds the synced
 * stacks and capacity() reads the synced value.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanFabrication;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drive Bay menu: 4 SSD slots beside an 8-column grid of 64 blueprint slots.
 * With a block entity the slots read and write the drive bay directly; without one
 * (the client side) they use a plain container and the capacity comes from a data slot.
 */
public class DriveBayMenu extends AbstractContainerMenu {

    public static final int GRID_COLUMNS = 8;

    public static final int SSD_X = 10;
    public static final int GRID_X = 36;
    public static final int TOP_Y = 18;
    public static final int INVENTORY_X = 15;
    public static final int INVENTORY_Y = 174;

    /**
     * 4 SSD slots plus 64 blueprint slots, which also makes 68 the first player-inventory index in
     * the menu.
     */
    private static final int BAY_SLOTS = 68;

    @Nullable
    private final DriveBayBlockEntity bay;
    private final Container container;
    /**
     * This standalone int is only written when a bay is present; otherwise it is only filled by
     * the menu's data sync.
     */
    private final DataSlot capacity = DataSlot.standalone();

    public DriveBayMenu(int id, Inventory playerInv) {
        this(id, playerInv, null);
    }

    public DriveBayMenu(int id, Inventory playerInv, @Nullable DriveBayBlockEntity bay) {
        super(HumanFabrication.DRIVE_BAY_MENU.get(), id);
        this.bay = bay;
        // Both containers have BAY_SLOTS positions, so the slot indices below are valid for either
        // one.
        this.container = bay == null ? new SimpleContainer(BAY_SLOTS) : new BayContainer(bay);

        for (int i = 0; i < 4; i++) {
            // SSD slots stack downward 36 px apart, starting 9 px below TOP_Y; SSD 2, for example,
            // sits at y 18 + 9 + 72 = 99.
            addSlot(new Slot(container, i, SSD_X, TOP_Y + 9 + i * 36) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return DriveBayBlockEntity.isSsd(stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        for (int i = 0; i < 64; i++) {
            // The grid index is captured so each slot can compare itself with the capacity at the
            // moment of placing.
            final int blueprint = i;
            // Placement is row-major with 8 columns: blueprint 13 lands in column 5, row 1, at x
            // 36 + 90 = 126 and y 18 + 18 = 36.
            addSlot(new Slot(container, 4 + i,
                            GRID_X + (i % GRID_COLUMNS) * 18, TOP_Y + (i / GRID_COLUMNS) * 18) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    // Positions at or past the capacity refuse new blueprints. With capacity 16,
                    // only grid indices 0–15 accept, while items already further on can still be
                    // taken out.
                    return blueprint < capacity() && DriveBayBlockEntity.isBlueprint(stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory indices 9–35 fill three rows below the bay. The hotbar (0–8)
                // follows 58 px below the first row.
                addSlot(new Slot(playerInv, column + row * 9 + 9,
                        INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInv, column, INVENTORY_X + column * 18, INVENTORY_Y + 58));
        }

        // The data slot is registered before it is seeded, so the first sync already carries the
        // bay's capacity.
        addDataSlot(capacity);
        broadcastCapacity();
    }

    public int capacity() {
        // With a bay present, its live value is used directly; otherwise the synced data slot is
        // read.
        return bay != null ? bay.capacity() : capacity.get();
    }

    private void broadcastCapacity() {
        if (bay != null) {
            capacity.set(bay.capacity());
        }
    }

    @Override
    public void broadcastChanges() {
        // Capacity is refreshed before the parent sends changes, so a new capacity goes out in the
        // same pass as the slot contents.
        broadcastCapacity();
        super.broadcastChanges();
    }

    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // Bay items go to the player inventory, filling from the end. moveItemStackTo checks each
        // slot's mayPlace and stack limit, so the SSD and capacity rules below still apply.
        if (index < BAY_SLOTS) {
            if (!moveItemStackTo(stack, BAY_SLOTS, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (DriveBayBlockEntity.isSsd(stack)) {
            if (!moveItemStackTo(stack, 0, 4, false)) {
                return ItemStack.EMPTY;
            }
        } else if (DriveBayBlockEntity.isBlueprint(stack)) {
            if (!moveItemStackTo(stack, 4, BAY_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // If nothing moved, returning EMPTY tells the caller to stop repeating the shift-click.
        if (stack.getCount() == result.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return result;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Without a block entity there is nothing to check. Otherwise the bay must still exist,
        // share the player's level and be within the player's block reach plus a 4-block margin.
        if (bay == null) return true;
        return !bay.isRemoved()
                && bay.getLevel() == player.level()
                && player.canInteractWithBlock(bay.getBlockPos(), 4.0);
    }

    /** Container view that routes menu slots to the drive bay's SSD and blueprint slots. */
    private static final class BayContainer implements Container {
        private final DriveBayBlockEntity bay;

        private BayContainer(DriveBayBlockEntity bay) {
            this.bay = bay;
        }

        @Override
        public int getContainerSize() {
            return BAY_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            return bay.isEmpty();
        }

        @Override
        @NotNull
        public ItemStack getItem(int index) {
            // Indices 0–3 map to SSDs 0–3 and 4–67 to blueprints 0–63; menu index 10, for example,
            // reads blueprint 6.
            return index < 4
                    ? bay.getSsd(index)
                    : bay.getBlueprint(index - 4);
        }

        @Override
        @NotNull
        public ItemStack removeItem(int index, int count) {
            ItemStack stack = getItem(index);
            if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
            // split shrinks the stack in place. The remainder, or EMPTY once drained, is then
            // written back through setItem, so the bay ends up holding it however getItem produced
            // the stack.
            ItemStack removed = stack.split(count);
            setItem(index, stack.isEmpty() ? ItemStack.EMPTY : stack);
            return removed;
        }

        @Override
        @NotNull
        public ItemStack removeItemNoUpdate(int index) {
            ItemStack stack = getItem(index);
            // Empties the position through the bay's own setters and hands the previous stack to
            // the caller.
            setItem(index, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int index, @NotNull ItemStack stack) {
            if (index < 4) {
                bay.setSsd(index, stack);
            } else {
                bay.setBlueprint(index - 4, stack);
            }
        }

        @Override
        public void setChanged() {
            // Marking the view as changed marks the bay's block entity, which is what makes the
            // edits persist.
            bay.setChanged();
        }

        @Override
        public boolean stillValid(@NotNull Player player) {
            return !bay.isRemoved();
        }

        @Override
        public void clearContent() {
        }
    }
}
