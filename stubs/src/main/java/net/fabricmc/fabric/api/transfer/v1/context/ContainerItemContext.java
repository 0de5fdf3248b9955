// Stand-in for Fabric API's ContainerItemContext: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.context;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/** Where an item lives while an item API works on it: a main slot that item changes go through. */
public interface ContainerItemContext {
    SingleSlotStorage<ItemVariant> getMainSlot();

    static ContainerItemContext ofSingleSlot(SingleSlotStorage<ItemVariant> slot) {
        return () -> slot;
    }

    default ItemVariant getItemVariant() {
        return getMainSlot().getResource();
    }

    default long getAmount() {
        return getMainSlot().getAmount();
    }

    default long insert(ItemVariant variant, long maxAmount, TransactionContext transaction) {
        return getMainSlot().insert(variant, maxAmount, transaction);
    }

    default long extract(ItemVariant variant, long maxAmount, TransactionContext transaction) {
        return getMainSlot().extract(variant, maxAmount, transaction);
    }

    /** Swaps up to maxAmount of the current item for the new variant; all or nothing per item. */
    default long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
        try (Transaction nested = transaction.openNested()) {
            long extracted = extract(getItemVariant(), maxAmount, nested);
            if (extracted > 0 && insert(newVariant, extracted, nested) == extracted) {
                nested.commit();
                return extracted;
            }
        }
        return 0;
    }
}
