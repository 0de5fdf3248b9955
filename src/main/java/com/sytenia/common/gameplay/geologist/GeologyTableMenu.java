/*
 * Lays out the table's GUI, with menu slot 0 as the input, 1..6 as the output grid, 7..33 as the
 * main inventory and 34..42 as the hotbar, plus three synced integers for progress, total and
 * kind. On the client it is built over a blank seven-slot container and fresh data that server
 * sync fills in. On the server it is built with the block entity itself and its data.
 * Shift-clicking moves table stacks into the player inventory, and moves player stacks only into
 * the input slot, and only when the table accepts them.
 */
package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Container meja Geolog: bijih + 6 slot hasil + inventaris pemain + data progres (server ↔ client).
 */
public class GeologyTableMenu extends AbstractContainerMenu {

    /** Slot output 2×3 (x,y container-relative). */
    private static final int[][] OUTPUT_POSITIONS = {
            {98, 26}, {116, 26}, {134, 26},
            {98, 44}, {116, 44}, {134, 44}
    };

    private final Container table;
    private final ContainerData data;

    // --- Client dekode paket ---
    public GeologyTableMenu(int id, Inventory inventory) {
        // The three data values must match the block entity's ContainerData count, or the two
        // sides would register different numbers of data slots.
        this(id, inventory, new SimpleContainer(GeologyTableBlockEntity.SLOTS), new SimpleContainerData(3));
    }

    // --- Server terhubung ke blok entity ---
    public GeologyTableMenu(int id, Inventory inventory, Container table, ContainerData data) {
        super((MenuType<?>) HumanGeologist.TABLE_MENU.get(), id);
        // Throws if the container has fewer than seven slots.
        checkContainerSize(table, GeologyTableBlockEntity.SLOTS);
        this.table = table;
        this.data = data;
        table.startOpen(inventory.player);

        // Slot bijih — hanya menerima item yang diterima meja.
        addSlot(new Slot(table, GeologyTableBlockEntity.INPUT, 44, 35) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                // On the client the blank SimpleContainer uses the default canPlaceItem, which
                // accepts anything, so the server's block entity makes the real decision.
                return table.canPlaceItem(GeologyTableBlockEntity.INPUT, stack);
            }
        });

        // Slot hasil: hanya ambil, tidak bisa diletakkan.
        for (int i = 0; i < GeologyTableBlockEntity.OUTPUTS; i++) {
            addSlot(new Slot(table, GeologyTableBlockEntity.FIRST_OUTPUT + i,
                    OUTPUT_POSITIONS[i][0], OUTPUT_POSITIONS[i][1]) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return false;
                }
            });
        }

        // Inventaris pemain
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9..35 are the main rows; for example, row 1, column 2 is index
                // 20, drawn at (44, 102).
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0..8 sit in one row at y 142, below the main inventory.
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }

        // Registers progress, total and kind so the server values reach the client copy.
        addDataSlots(data);
    }

    /** Progres {@link GeologyTableBlockEntity} untuk GUI, 0..1. */
    public float progress() {
        // Example: progress 50 of total 200 gives 0.25, and a total of 0 or less, as when idle,
        // gives 0 instead of dividing by zero.
        int total = data.get(1);
        return total <= 0 ? 0f : Math.min(1f, data.get(0) / (float) total);
    }

    /** Jenis pengolahan meja ({@link GeologyTableBlockEntity#KIND_NONE} .. {@code KIND_CRACK}). */
    public int kind() {
        return data.get(2);
    }

    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        // Returns EMPTY whenever nothing moved, which tells the caller to stop repeating the
        // shift-click.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Container (bijih + 6 hasil) = [0, tableEnd), index 0 = bijih.
        int tableEnd = GeologyTableBlockEntity.SLOTS;     // 7
        int inventoryEnd = tableEnd + 9 * 4;              // 43 — main + hotbar

        if (index < tableEnd) {
            // Dari meja → ke inventaris pemain.
            if (!moveItemStackTo(stack, tableEnd, inventoryEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Dari inventaris pemain → ke slot bijih, hanya kalau dia bahan yang valid.
            Slot input = slots.get(GeologyTableBlockEntity.INPUT);
            // Checked up front so items the table rejects are never shifted into the input slot.
            if (!input.mayPlace(stack)) {
                return ItemStack.EMPTY;
            }
            if (!moveItemStackTo(stack, GeologyTableBlockEntity.INPUT, GeologyTableBlockEntity.INPUT + 1, false)) {
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Nothing moved, so the shift-click ends here.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return table.stillValid(player);
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        // Tells the container the player closed it, matching the startOpen call in the
        // constructor.
        table.stopOpen(player);
    }
}
