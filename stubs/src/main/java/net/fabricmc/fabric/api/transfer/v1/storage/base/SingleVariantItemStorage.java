// Stand-in for Fabric API's SingleVariantItemStorage: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/** A storage whose content is kept in the item of a context; every change exchanges one item for an updated one. */
public abstract class SingleVariantItemStorage<T extends TransferVariant<?>> implements SingleSlotStorage<T> {
    private final ContainerItemContext context;

    protected SingleVariantItemStorage(ContainerItemContext context) {
        this.context = context;
    }

    protected abstract T getBlankResource();

    protected abstract T getResource(ItemVariant currentVariant);

    protected abstract long getAmount(ItemVariant currentVariant);

    protected abstract long getCapacity(T variant);

    protected abstract ItemVariant getUpdatedVariant(ItemVariant currentVariant, T newResource, long newAmount);

    protected boolean canInsert(T resource) {
        return true;
    }

    protected boolean canExtract(T resource) {
        return true;
    }

    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        ItemVariant current = context.getItemVariant();
        T held = getResource(current);
        long amount = getAmount(current);
        if ((held.isBlank() || held.equals(resource)) && canInsert(resource)) {
            long inserted = Math.min(maxAmount, getCapacity(resource) - amount);
            if (inserted > 0 && context.exchange(getUpdatedVariant(current, resource, amount + inserted), 1, transaction) == 1) {
                return inserted;
            }
        }
        return 0;
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        StoragePreconditions.notBlankNotNegative(resource, maxAmount);
        ItemVariant current = context.getItemVariant();
        T held = getResource(current);
        long amount = getAmount(current);
        if (held.equals(resource) && canExtract(resource)) {
            long extracted = Math.min(maxAmount, amount);
            if (extracted > 0) {
                long left = amount - extracted;
                T next = left == 0 ? getBlankResource() : resource;
                if (context.exchange(getUpdatedVariant(current, next, left), 1, transaction) == 1) return extracted;
            }
        }
        return 0;
    }

    @Override
    public boolean isResourceBlank() {
        return getResource().isBlank();
    }

    @Override
    public T getResource() {
        return getResource(context.getItemVariant());
    }

    @Override
    public long getAmount() {
        return getAmount(context.getItemVariant());
    }

    @Override
    public long getCapacity() {
        return getCapacity(getResource());
    }
}
