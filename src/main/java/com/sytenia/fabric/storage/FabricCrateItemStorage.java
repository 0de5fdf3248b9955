/*
 * Exposes crate block entities to Fabric's item transfer API. register binds a provider for the
 * crate block entity type that resolves each crate to its master and asks that master for a
 * loaderView built through of, so crates sharing a master answer with the same kind of view. A
 * crate with no master yields no storage. of wraps every inventory slot in a CrateSlot and
 * combines them in IndexedCrateStorage, which uses the inventory's own slot lookups to choose
 * which slots insert and extract visit, while slot reads and writes go straight to the
 * CrateInventory.
 */
package com.sytenia.fabric.storage;

import com.sytenia.common.gameplay.storage.CrateBlockEntity;
import com.sytenia.common.gameplay.storage.CrateInventory;
import com.sytenia.common.registry.init.HumanCrates;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.item.base.SingleStackStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StoragePreconditions;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.world.item.ItemStack;

public final class FabricCrateItemStorage {

    private FabricCrateItemStorage() {}

    public static void register() {
        ItemStorage.SIDED.registerForBlockEntity(
                (crate, side) -> {
                    CrateBlockEntity master = crate.master();
                    // The side argument is ignored; returning null means the transfer API finds no
                    // storage for this crate.
                    return master == null ? null : master.loaderView(FabricCrateItemStorage::of);
                }, HumanCrates.CRATE_BLOCK_ENTITY.get());
    }

    private static Storage<ItemVariant> of(CrateInventory inventory) {
        // Slots are added in index order, so parts.get(index) in the combined storage is exactly
        // the CrateSlot for inventory slot index.
        List<CrateSlot> slots = new ArrayList<>(inventory.size());
        for (int i = 0; i < inventory.size(); i++) {
            slots.add(new CrateSlot(inventory, i));
        }
        return new IndexedCrateStorage(inventory, slots);
    }

    /**
     * Replaces the combined storage's scan of every part with targeted visits to slots reported by
     * the inventory.
     */
    private static final class IndexedCrateStorage extends CombinedStorage<ItemVariant, CrateSlot> {
        private final CrateInventory inventory;

        private IndexedCrateStorage(CrateInventory inventory, List<CrateSlot> slots) {
            super(slots);
            this.inventory = inventory;
        }

        @Override
        public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            // Items the crate refuses return 0 before any slot, and so any transaction state, is
            // touched.
            if (!CrateInventory.canStore(resource.toStack())) return 0L;
            long inserted = 0;
            // Top up slots already holding this item before filling empty ones.
            for (int index : inventory.slotsHolding(resource.getItem())) {
                // Stops as soon as the request is met; with maxAmount 100 and holding slots at 40
                // and 60, the first takes 24 and the second 4, leaving 72 for empty slots.
                if (inserted >= maxAmount) return inserted;
                inserted += parts.get(index).insert(resource, maxAmount - inserted, transaction);
            }
            // A negative index from nextEmpty ends the loop, and searching from index + 1 moves
            // past the slot just filled.
            for (int index = inventory.nextEmpty(0);
                    index >= 0 && inserted < maxAmount;
                    index = inventory.nextEmpty(index + 1)) {
                inserted += parts.get(index).insert(resource, maxAmount - inserted, transaction);
            }
            return inserted;
        }

        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            StoragePreconditions.notBlankNotNegative(resource, maxAmount);
            long extracted = 0;
            // Only slots already holding the item are asked, so empty slots and other items cost
            // nothing.
            for (int index : inventory.slotsHolding(resource.getItem())) {
                if (extracted >= maxAmount) break;
                extracted += parts.get(index).extract(resource, maxAmount - extracted, transaction);
            }
            return extracted;
        }
    }

    private static final class CrateSlot extends SingleStackStorage {
        private final CrateInventory inventory;
        private final int slot;

        private CrateSlot(CrateInventory inventory, int slot) {
            this.inventory = inventory;
            this.slot = slot;
        }

        @Override
        protected ItemStack getStack() {
            return inventory.get(slot);
        }

        @Override
        protected void setStack(ItemStack stack) {
            // SingleStackStorage calls this when moving items and again when restoring its
            // snapshot on rollback, so both land in the shared inventory.
            inventory.setSlot(slot, stack);
        }

        @Override
        protected int getCapacity(ItemVariant variant) {
            // A fixed cap of 64 per slot, the same for every variant.
            return 64;
        }

        @Override
        protected boolean canInsert(ItemVariant variant) {
            // Repeats the insert pre-check so that inserts reaching a slot directly through the
            // combined storage's parts are filtered too.
            return CrateInventory.canStore(variant.toStack());
        }
    }
}
