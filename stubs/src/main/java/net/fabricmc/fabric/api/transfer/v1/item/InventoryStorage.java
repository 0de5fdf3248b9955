// Stand-in for Fabric API's InventoryStorage: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.base.SingleStackStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

/** The slots of a container as one item storage; a worldly container with a side shows only that face's slots. */
public final class InventoryStorage extends CombinedStorage<ItemVariant, SingleSlotStorage<ItemVariant>> {
    private InventoryStorage(List<SingleSlotStorage<ItemVariant>> parts) {
        super(parts);
    }

    public List<SingleSlotStorage<ItemVariant>> getSlots() {
        return parts;
    }

    /**
     * A new wrapper and new slot objects are built on every call here, whereas Fabric API caches
     * the wrapper per container, so two calls give storages that are not the same object.
     */
    public static InventoryStorage of(Container container, Direction direction) {
        List<SingleSlotStorage<ItemVariant>> slots = new ArrayList<>();
        if (direction != null && container instanceof WorldlyContainer worldly) {
            for (int slot : worldly.getSlotsForFace(direction)) slots.add(new Slot(container, slot, direction));
        } else {
            for (int slot = 0; slot < container.getContainerSize(); slot++) slots.add(new Slot(container, slot, null));
        }
        return new InventoryStorage(slots);
    }

    private static final class Slot extends SingleStackStorage {
        private final Container container;
        private final int slot;
        private final Direction side;

        Slot(Container container, int slot, Direction side) {
            this.container = container;
            this.slot = slot;
            this.side = side;
        }

        @Override
        protected ItemStack getStack() {
            return container.getItem(slot);
        }

        @Override
        protected void setStack(ItemStack stack) {
            container.setItem(slot, stack);
        }

        @Override
        protected int getCapacity(ItemVariant variant) {
            int itemMax = variant.isBlank() ? 64 : variant.getItem().getDefaultMaxStackSize();
            return Math.min(container.getMaxStackSize(), itemMax);
        }

        @Override
        protected boolean canInsert(ItemVariant variant) {
            ItemStack stack = variant.toStack();
            if (!container.canPlaceItem(slot, stack)) return false;
            return side == null || !(container instanceof WorldlyContainer w) || w.canPlaceItemThroughFace(slot, stack, side);
        }

        @Override
        protected boolean canExtract(ItemVariant variant) {
            return side == null || !(container instanceof WorldlyContainer w) || w.canTakeItemThroughFace(slot, variant.toStack(), side);
        }

        @Override
        protected void onFinalCommit() {
            container.setChanged();
        }
    }
}
