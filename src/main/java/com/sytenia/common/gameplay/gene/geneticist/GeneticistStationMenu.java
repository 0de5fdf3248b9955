/*
 * A menu for the geneticist station that turns one syringe and one cleanser into a cleansed
 * syringe over GeneCleanser.TICKS ticks. Slots 0–2 are the syringe, cleanser and output, followed
 * by 36 player slots. status() works out the state from the slot contents. On the server,
 * broadcastChanges runs tickCleanse at most once per game time. The two data values send progress
 * and a finished flag to the client. When the menu closes, the station's items go back to the
 * player.
 */
package com.sytenia.common.gameplay.gene.geneticist;

import com.sytenia.common.registry.init.HumanGeneticist;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class GeneticistStationMenu extends AbstractContainerMenu {
    public static final int SYRINGE_SLOT = 0;
    public static final int CLEANSER_SLOT = 1;
    public static final int OUTPUT_SLOT = 2;
    /**
     * quickMoveStack treats any index from here on as a player slot, so the three station slots
     * must be added first.
     */
    private static final int PLAYER_START = 3;
    public static final int TOP = 11;
    public enum Status { EMPTY, NEEDS_SYRINGE, NEEDS_CLEANSER, ALREADY_CLEANSED, OUTPUT_FULL, READY }
    private final ContainerLevelAccess access;
    private final SimpleContainer inputs = new SimpleContainer(2) {
        // Calling slotsChanged notifies the menu whenever either input slot changes.
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final SimpleContainer output = new SimpleContainer(1);
    // Index 0: cleansing progress in ticks; index 1: 1 right after a syringe was finished.
    private final ContainerData data;
    /**
     * Starting at Long.MIN_VALUE means the first server call always advances.
     */
    private long lastTick = Long.MIN_VALUE;
    public GeneticistStationMenu(int containerId, Inventory inventory) {
        // With ContainerLevelAccess.NULL, broadcastChanges skips ticking and removed returns
        // nothing, because the level callbacks never run.
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }
    public GeneticistStationMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(HumanGeneticist.STATION_MENU.get(), containerId);
        this.access = access;
        this.data = new SimpleContainerData(2);
        addSlot(new Slot(inputs, SYRINGE_SLOT, 26, 36) {
            @Override public int getMaxStackSize() { return 1; }
            @Override public boolean mayPlace(@NotNull ItemStack stack) { return stack.is(HumanItems.SYRINGE.get()); }
        });
        addSlot(new Slot(inputs, CLEANSER_SLOT, 26, 62) {
            @Override public boolean mayPlace(@NotNull ItemStack stack) { return stack.is(HumanGeneticist.CLEANSER.get()); }
        });
        addSlot(new Slot(output, 0, 134, 49) {
            @Override public boolean mayPlace(@NotNull ItemStack stack) { return false; }
        });
        // The three rows map to inventory indices 9–35, and the loop after them adds the hotbar,
        // indices 0–8, at y 153.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 95 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 153));
        }
        // Registering the data slots sends both progress values to the client.
        addDataSlots(data);
    }
    public ItemStack syringe() { return slots.get(SYRINGE_SLOT).getItem(); }
    public ItemStack result() { return slots.get(OUTPUT_SLOT).getItem(); }
    public int progress() { return data.get(0); }
    public boolean justFinished() { return data.get(1) == 1; }
    /**
     * The checks run in a set order. A syringe that is already cleansed reports ALREADY_CLEANSED
     * even when no cleanser is present, and OUTPUT_FULL is only reached once both inputs are
     * filled.
     */
    public Status status() {
        ItemStack syringe = slots.get(SYRINGE_SLOT).getItem();
        ItemStack cleanser = slots.get(CLEANSER_SLOT).getItem();
        if (syringe.isEmpty() && cleanser.isEmpty()) return Status.EMPTY;
        if (syringe.isEmpty()) return Status.NEEDS_SYRINGE;
        if (GeneCleanser.isCleansed(syringe)) return Status.ALREADY_CLEANSED;
        if (cleanser.isEmpty()) return Status.NEEDS_CLEANSER;
        if (!slots.get(OUTPUT_SLOT).getItem().isEmpty()) return Status.OUTPUT_FULL;
        return Status.READY;
    }
    // Advances the cleansing at most once per game tick, server side only.
    @Override
    public void broadcastChanges() {
        if (access != ContainerLevelAccess.NULL) {
            access.execute((level, pos) -> {
                // broadcastChanges can be called more than once within a tick, so the game-time
                // check keeps progress to one step per tick.
                if (!level.isClientSide && level.getGameTime() != lastTick) {
                    lastTick = level.getGameTime();
                    tickCleanse();
                }
            });
        }
        super.broadcastChanges();
    }
    private void tickCleanse() {
        // Any state other than READY resets progress, so removing an input or leaving the output
        // full throws away partial work.
        if (status() != Status.READY) {
            data.set(0, 0);
            return;
        }
        // The finished flag stays at 1 while the output waits, and it is cleared only when a new
        // cleansing starts ticking.
        data.set(1, 0);
        // With TICKS = 100, stored progress runs from 1 to 99, and the 100th ready tick completes
        // the syringe.
        int done = data.get(0) + 1;
        if (done < GeneCleanser.TICKS) {
            data.set(0, done);
            return;
        }
        ItemStack syringe = inputs.getItem(SYRINGE_SLOT);
        // The cleansed copy is made before the input syringe is removed, so it keeps the syringe's
        // components.
        output.setItem(0, GeneCleanser.cleanse(syringe));
        inputs.removeItem(SYRINGE_SLOT, 1);
        inputs.removeItem(CLEANSER_SLOT, 1);
        data.set(0, 0);
        data.set(1, 1);
    }
    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < PLAYER_START) {
            // Items move from a station slot into the player slots, filling from the end, which is
            // the hotbar.
            if (!this.moveItemStackTo(stack, PLAYER_START, slots.size(), true)) return ItemStack.EMPTY;
        } else if (stack.is(HumanItems.SYRINGE.get())) {
            if (!this.moveItemStackTo(stack, SYRINGE_SLOT, SYRINGE_SLOT + 1, false)) return ItemStack.EMPTY;
        } else if (stack.is(HumanGeneticist.CLEANSER.get())) {
            if (!this.moveItemStackTo(stack, CLEANSER_SLOT, CLEANSER_SLOT + 1, false)) return ItemStack.EMPTY;
        } else {
            // Items other than syringes and cleansers never move from the player inventory into
            // the station.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved stops the caller from repeating the shift-click.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }
    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        access.execute((level, pos) -> {
            // clearContainer returns the items to the player. This runs only through a real level
            // access.
            this.clearContainer(player, inputs);
            this.clearContainer(player, output);
        });
    }
    @Override
    public boolean stillValid(@NotNull Player player) {
        return AbstractContainerMenu.stillValid(access, player, HumanGeneticist.GENETICIST_STATION.get());
    }
}
