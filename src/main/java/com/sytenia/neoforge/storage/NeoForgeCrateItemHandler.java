/*
 * Exposes a crate's shared CrateInventory to NeoForge item transfer. Registration attaches a
 * provider to the crate block entity type that resolves the crate's master, and the master's
 * loaderView builds the handler around its inventory. Each handler call then forwards to that
 * inventory, which does the real slot checks, limits and simulation.
 */
package com.sytenia.neoforge.storage;

import com.sytenia.common.gameplay.storage.CrateBlockEntity;
import com.sytenia.common.gameplay.storage.CrateInventory;
import com.sytenia.common.registry.init.HumanCrates;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The NeoForge twin of the Fabric crate storage: every crate cell exposes its master's inventory as
 * an item handler, slot for slot, on every side.
 */
public final class NeoForgeCrateItemHandler implements IItemHandler {
    private final CrateInventory inventory;

    private NeoForgeCrateItemHandler(CrateInventory inventory) {
        this.inventory = inventory;
    }

    public static void register(RegisterCapabilitiesEvent event) {
        // The side argument is never read, so every face of a crate reports the same handler.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, HumanCrates.CRATE_BLOCK_ENTITY.get(), (crate, side) -> {
            CrateBlockEntity master = crate.master();
            // A crate without a master exposes no handler.
            return master == null ? null : master.loaderView(NeoForgeCrateItemHandler::new);
        });
    }

    @Override
    public int getSlots() {
        return inventory.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.get(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return inventory.insertSlot(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return inventory.extractSlot(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        // The limit is one constant for every slot, whatever the slot index or the item's own
        // maximum stack size.
        return CrateInventory.SLOT_LIMIT;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return CrateInventory.canStore(stack);
    }
}
