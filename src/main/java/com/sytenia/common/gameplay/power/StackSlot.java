package com.sytenia.common.gameplay.power;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

/**
 * Describes how an item slot is read and written back, rather than holding a stack itself.
 */
public final class StackSlot {

    /**
     * This is the nested StackSlot.Supplier interface, not java.util.function.Supplier.
     */
    private final Supplier stack;

    private final Consumer<ItemStack> writeBack;

    public StackSlot(Supplier stack, Consumer<ItemStack> writeBack) {
        this.stack = stack;
        this.writeBack = writeBack;
    }

    /** A slot over a fixed stack whose writes are discarded. */
    public static StackSlot readOnly(ItemStack stack) {
        // Writes are discarded, so bridge calls that set the slot leave the stack unchanged.
        return new StackSlot(() -> stack, ignored -> {
        });
    }

    public ItemStack get() {
        ItemStack current = stack.get();
        // A null from the supplier is mapped to EMPTY, so get never returns null.
        return current == null ? ItemStack.EMPTY : current;
    }

    public void set(ItemStack updated) {
        writeBack.accept(updated == null ? ItemStack.EMPTY : updated);
    }

    @FunctionalInterface
    public interface Supplier {

        ItemStack get();
    }

}
