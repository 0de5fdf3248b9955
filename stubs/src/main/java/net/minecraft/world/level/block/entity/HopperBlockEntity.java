// Stand-in for Minecraft 1.21.1's HopperBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A five-slot hopper; its static addItem moves a stack into any container, as hoppers do. */
public class HopperBlockEntity extends RandomizableContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);

    protected HopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Puts as much of the stack as fits into the destination (through the side's slots) and returns the rest. */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction side) {
        if (destination instanceof WorldlyContainer worldly && side != null) {
            for (int slot : worldly.getSlotsForFace(side)) {
                if (stack.isEmpty()) break;
                stack = tryMoveInItem(source, destination, stack, slot, side);
            }
            return stack;
        }
        for (int slot = 0; slot < destination.getContainerSize() && !stack.isEmpty(); slot++) {
            stack = tryMoveInItem(source, destination, stack, slot, side);
        }
        return stack;
    }

    private static ItemStack tryMoveInItem(Container source, Container destination, ItemStack stack, int slot, Direction side) {
        if (!destination.canPlaceItem(slot, stack)) return stack;
        if (destination instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, side)) return stack;
        ItemStack there = destination.getItem(slot);
        if (there.isEmpty()) {
            int n = Math.min(stack.getCount(), destination.getMaxStackSize(stack));
            destination.setItem(slot, stack.split(n));
            // Unlike Minecraft, this stub sets no transfer cooldown on a destination hopper that
            // was empty before the move.
            destination.setChanged();
        } else if (ItemStack.isSameItemSameComponents(there, stack)) {
            int room = Math.min(there.getMaxStackSize(), destination.getMaxStackSize(there)) - there.getCount();
            int n = Math.min(room, stack.getCount());
            if (n > 0) {
                stack.shrink(n);
                there.grow(n);
                destination.setChanged();
            }
        }
        return stack;
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override protected Component getDefaultName() { return Component.translatable("container.hopper"); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    /**
     * Returns null in this stub, where Minecraft returns a HopperMenu.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
}
