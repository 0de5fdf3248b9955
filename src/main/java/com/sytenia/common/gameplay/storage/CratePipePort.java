/*
 * Exposes a crate's inventory as a pipe port on one side of the crate. Whether that side accepts
 * or gives items follows PipeItemAccess's default rules for the direction. Extraction is split
 * into peek, which builds an offer from one slot, and the offer's take, which removes items later.
 * storage returns the crate position, so ports on different sides of the same crate report the
 * same storage.
 */
package com.sytenia.common.gameplay.storage;

import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;

import java.util.function.ObjIntConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

final class CratePipePort implements PipeItemAccess.Port {
    private final CrateInventory inventory;
    private final Direction side;
    private final BlockPos identity;

    CratePipePort(CrateInventory inventory, Direction side, BlockPos identity) {
        this.inventory = inventory;
        this.side = side;
        this.identity = identity;
    }

    @Override
    public boolean present() {
        return true;
    }

    @Override
    public boolean canInsert() {
        return PipeItemAccess.defaultIn(side);
    }

    @Override
    public boolean canExtract() {
        return PipeItemAccess.defaultOut(side);
    }

    @Override
    public @Nullable PipeItemAccess.Offer peek(int max, Predicate<ItemStack> allowed) {
        // A negative slot means no stack in the crate passes the filter.
        int slot = inventory.findForPipe(allowed);
        if (slot < 0) {
            return null;
        }
        ItemStack held = inventory.get(slot);
        ItemStack offered = held.copyWithCount(
                Math.min(Math.min(max, held.getCount()), held.getMaxStackSize()));
        return new PipeItemAccess.Offer() {
            @Override
            public ItemStack stack() {
                return offered;
            }

            @Override
            public int take(int count) {
                // The slot is read again because the crate may have changed since peek. It takes
                // from that slot while it still matches, then makes up any shortfall from matching
                // items anywhere in the crate.
                ItemStack held = inventory.get(slot);
                int taken = 0;
                if (ItemStack.isSameItemSameComponents(held, offered)) {
                    taken = inventory.extractSlot(slot, count, false).getCount();
                }
                if (taken < count) {
                    taken += inventory.extract(offered, count - taken, false).getCount();
                }
                return taken;
            }
        };
    }

    @Override
    public int retract(ItemStack like, int count) {
        return inventory.extract(like, count, false).getCount();
    }

    @Override
    public int insert(ItemStack stack) {
        return inventory.insert(stack, false);
    }

    @Override
    public Object storage() {
        return identity;
    }

    @Override
    public void listContents(ObjIntConsumer<ItemStack> sink) {
        for (CrateInventory.Entry entry : inventory.summarize()) {
            // Entry counts are longs and are clamped to int for the sink.
            sink.accept(entry.stack(), (int) Math.min(Integer.MAX_VALUE, entry.count()));
        }
    }
}
