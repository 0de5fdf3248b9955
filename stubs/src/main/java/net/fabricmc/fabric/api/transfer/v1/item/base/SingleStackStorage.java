// Stand-in for Fabric API's SingleStackStorage: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.item.base;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.item.ItemStack;

/** A storage over one item stack read and written by the subclass. */
public abstract class SingleStackStorage extends SnapshotParticipant<ItemStack> implements SingleSlotStorage<ItemVariant> {
    protected abstract ItemStack getStack();

    protected abstract void setStack(ItemStack stack);

    protected boolean canInsert(ItemVariant variant) {
        return true;
    }

    protected boolean canExtract(ItemVariant variant) {
        return true;
    }

    protected int getCapacity(ItemVariant variant) {
        return variant.isBlank() ? 64 : variant.getItem().getDefaultMaxStackSize();
    }

    @Override
    public boolean isResourceBlank() {
        return getStack().isEmpty();
    }

    @Override
    public ItemVariant getResource() {
        return ItemVariant.of(getStack());
    }

    @Override
    public long getAmount() {
        return getStack().getCount();
    }

    @Override
    public long getCapacity() {
        return getCapacity(getResource());
    }

    @Override
    public long insert(ItemVariant variant, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(variant, maxAmount);
        ItemStack current = getStack();
        if ((current.isEmpty() || variant.matches(current)) && canInsert(variant)) {
            int inserted = (int) Math.min(maxAmount, getCapacity(variant) - current.getCount());
            if (inserted > 0) {
                updateSnapshots(transaction);
                if (current.isEmpty()) {
                    setStack(variant.toStack(inserted));
                } else {
                    ItemStack grown = current.copy();
                    grown.grow(inserted);
                    setStack(grown);
                }
                return inserted;
            }
        }
        return 0;
    }

    @Override
    public long extract(ItemVariant variant, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(variant, maxAmount);
        ItemStack current = getStack();
        if (variant.matches(current) && canExtract(variant)) {
            int extracted = (int) Math.min(current.getCount(), maxAmount);
            if (extracted > 0) {
                updateSnapshots(transaction);
                ItemStack shrunk = current.copy();
                shrunk.shrink(extracted);
                setStack(shrunk.isEmpty() ? ItemStack.EMPTY : shrunk);
                return extracted;
            }
        }
        return 0;
    }

    /**
     * Copies the current stack into the snapshot and leaves the held stack alone, whereas Fabric
     * API keeps the original stack as the snapshot and sets a copy in its place; in this stub,
     * insert and extract grow or shrink copies instead.
     */
    @Override
    protected ItemStack createSnapshot() {
        return getStack().copy();
    }

    @Override
    protected void readSnapshot(ItemStack snapshot) {
        setStack(snapshot);
    }
}
