package com.sytenia.common.gameplay.gene.machine;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link WorldlyContainer} view over a machine's items that exposes a single port face and its slots.
 * Automation may only insert through the port, and only items the port accepts; nothing can be extracted through
 * any face.
 */
public record MachinePort(Container items, @Nullable Direction portFace, int[] slots, Predicate<ItemStack> accepts,
                          BooleanSupplier valid) implements WorldlyContainer {
    /**
     * Shared zero-length slot array for every face that is not the port, and for CLOSED.
     */
    private static final int[] NONE = new int[0];

    /** No port and no slots — for a panel that exposes nothing. */
    public static final MachinePort CLOSED = new MachinePort(new SimpleContainer(0), null, NONE, stack -> false, () -> false);

    /** Whether {@code slot} is one of this port's slots. */
    private boolean isPortSlot(int slot) {
        // Linear scan; the slot lists are short, and a slot listed twice is harmless.
        for (int s : slots) if (s == slot) return true;
        return false;
    }

    @Override
    public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
        // A null portFace exposes no slots on any side.
        return portFace != null && side == portFace ? slots : NONE;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction side) {
        // A null side is allowed whenever a port exists, but the slot must still be a port slot
        // and the stack accepted.
        return portFace != null && (side == null || side == portFace) && isPortSlot(slot) && accepts.test(stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction side) {
        // Extraction is refused for every slot and face, so automation can only fill the machine.
        return false;
    }

    /**
     * These reads and writes go straight to the backing container.
     */
    @Override public int getContainerSize() { return items.getContainerSize(); }
    @Override public boolean isEmpty() { return items.isEmpty(); }
    @Override @NotNull public ItemStack getItem(int slot) { return items.getItem(slot); }
    @Override @NotNull public ItemStack removeItem(int slot, int amount) { return items.removeItem(slot, amount); }
    @Override @NotNull public ItemStack removeItemNoUpdate(int slot) { return items.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, @NotNull ItemStack stack) { items.setItem(slot, stack); }

    @Override
    public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
        // Unlike the face check, this ignores portFace and checks only slot membership and the
        // filter.
        return isPortSlot(slot) && accepts.test(stack);
    }

    @Override
    public void setChanged() { items.setChanged(); }

    @Override
    public boolean stillValid(@NotNull Player player) { return valid.getAsBoolean(); }

    @Override
    public void clearContent() { }

    @Override
    public @Nullable Direction portFace() { return portFace; }
}
