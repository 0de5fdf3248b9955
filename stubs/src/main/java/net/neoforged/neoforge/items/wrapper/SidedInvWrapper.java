// Stand-in for NeoForge's SidedInvWrapper: only what this project calls.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** The slots a worldly container shows on one face, as an item handler. */
public class SidedInvWrapper implements IItemHandler {
    private final WorldlyContainer container;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer container, Direction side) {
        this.container = container;
        this.side = side;
    }

    private int slot(int index) {
        int[] slots = container.getSlotsForFace(side);
        return index >= 0 && index < slots.length ? slots[index] : -1;
    }

    @Override
    public int getSlots() {
        return container.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        int slot = slot(index);
        return slot < 0 ? ItemStack.EMPTY : container.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        int slot = slot(index);
        if (slot < 0 || stack.isEmpty() || !container.canPlaceItemThroughFace(slot, stack, side)) return stack;
        return insert(container, slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        if (slot < 0 || amount <= 0) return ItemStack.EMPTY;
        ItemStack held = container.getItem(slot);
        if (held.isEmpty() || !container.canTakeItemThroughFace(slot, held, side)) return ItemStack.EMPTY;
        return extract(container, slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int index) {
        return container.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int index, ItemStack stack) {
        int slot = slot(index);
        return slot >= 0 && container.canPlaceItemThroughFace(slot, stack, side) && container.canPlaceItem(slot, stack);
    }

    static ItemStack insert(Container container, int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!container.canPlaceItem(slot, stack)) return stack;
        ItemStack held = container.getItem(slot);
        int limit = Math.min(container.getMaxStackSize(), stack.getMaxStackSize());
        if (!held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) return stack;
        int room = limit - (held.isEmpty() ? 0 : held.getCount());
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            ItemStack next = held.isEmpty() ? stack.copyWithCount(moved) : held.copyWithCount(held.getCount() + moved);
            container.setItem(slot, next);
            container.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    static ItemStack extract(Container container, int slot, int amount, boolean simulate) {
        ItemStack held = container.getItem(slot);
        if (held.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        int moved = Math.min(amount, held.getCount());
        ItemStack out = held.copyWithCount(moved);
        if (!simulate) {
            container.setItem(slot, moved == held.getCount() ? ItemStack.EMPTY : held.copyWithCount(held.getCount() - moved));
            container.setChanged();
        }
        return out;
    }
}
