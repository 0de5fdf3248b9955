// Stand-in for Minecraft 1.21.1's CompoundContainer: only what this project calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two containers seen as one: the first one's slots, then the second's. */
public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container first, Container second) { this.container1 = first; this.container2 = second; }

    private Container of(int slot) { return slot >= container1.getContainerSize() ? container2 : container1; }
    private int local(int slot) { return slot >= container1.getContainerSize() ? slot - container1.getContainerSize() : slot; }

    @Override public int getContainerSize() { return container1.getContainerSize() + container2.getContainerSize(); }
    @Override public boolean isEmpty() { return container1.isEmpty() && container2.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return of(slot).getItem(local(slot)); }
    @Override public ItemStack removeItem(int slot, int amount) { return of(slot).removeItem(local(slot), amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return of(slot).removeItemNoUpdate(local(slot)); }
    @Override public void setItem(int slot, ItemStack stack) { of(slot).setItem(local(slot), stack); }
    @Override public int getMaxStackSize() { return container1.getMaxStackSize(); }
    @Override public void setChanged() { container1.setChanged(); container2.setChanged(); }
    @Override public boolean stillValid(Player player) { return container1.stillValid(player) && container2.stillValid(player); }
    @Override public void startOpen(Player player) { container1.startOpen(player); container2.startOpen(player); }
    @Override public void stopOpen(Player player) { container1.stopOpen(player); container2.stopOpen(player); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return of(slot).canPlaceItem(local(slot), stack); }
    @Override public void clearContent() { container1.clearContent(); container2.clearContent(); }
}
