// Stand-in for NeoForge's ItemHandlerHelper: only what this project calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Inserts into slots already holding the same item first, then into the others; returns the rest. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) return stack;
        ItemStack rest = stack;
        for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            ItemStack held = handler.getStackInSlot(slot);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, rest)) rest = handler.insertItem(slot, rest, simulate);
        }
        for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            if (handler.getStackInSlot(slot).isEmpty()) rest = handler.insertItem(slot, rest, simulate);
        }
        return rest;
    }
}
