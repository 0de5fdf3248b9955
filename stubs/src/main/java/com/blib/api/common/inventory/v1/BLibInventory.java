// Stand-in for BLib's BLibInventory: only what this project calls.
package com.blib.api.common.inventory.v1;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SequencedSet;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots carried by a mob. */
public class BLibInventory {

    /** One occupied slot: its index and the stack that was in it when the entry was taken. */
    public record Entry(int slot, ItemStack stack) {}

    /** What happened to a stack offered to addItemStack. */
    public sealed interface AddResult permits AddResult.Success, AddResult.Partial, AddResult.Failure {
        /** The whole stack went in. */
        record Success() implements AddResult {}
        /** count items went in, the rest did not fit. */
        record Partial(int count) implements AddResult {}
        /** Nothing went in. */
        record Failure() implements AddResult {}
    }

    private final List<ItemStack> items;
    private Runnable changeListener = () -> {};

    public BLibInventory(int size) {
        items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) items.add(ItemStack.EMPTY);
    }

    public ItemStack removeItem(int slot) {
        ItemStack old = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        if (!old.isEmpty()) changeListener.run();
        return old;
    }

    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    public void clear() {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        changeListener.run();
    }

    /** Every occupied slot, in slot order. */
    public List<Entry> getEntries() {
        return filterEntriesByStack(stack -> true);
    }

    public List<Entry> filterEntriesByStack(Predicate<ItemStack> predicate) {
        List<Entry> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty() && predicate.test(stack)) result.add(new Entry(i, stack));
        }
        return result;
    }

    public SequencedSet<Entry> selectEntries(Item item) {
        return new LinkedHashSet<>(filterEntriesByStack(stack -> stack.is(item)));
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : items) if (stack.is(item)) count += stack.getCount();
        return count;
    }

    /** True while the entry's slot still holds the same stack as when the entry was taken. */
    public boolean isValid(Entry entry) {
        return entry.slot() >= 0 && entry.slot() < items.size()
                && ItemStack.matches(items.get(entry.slot()), entry.stack());
    }

    /** Takes the entry's stack out of its slot; empty if the slot changed since. */
    public ItemStack extract(Entry entry) {
        return isValid(entry) ? removeItem(entry.slot()) : ItemStack.EMPTY;
    }

    /** How many of stack would fit, without changing anything. */
    public int simulateAdd(ItemStack stack) {
        int left = stack.getCount();
        for (ItemStack held : items) {
            if (left <= 0) break;
            if (held.isEmpty()) left -= Math.min(left, stack.getMaxStackSize());
            else if (ItemStack.isSameItemSameComponents(held, stack)) left -= Math.min(left, held.getMaxStackSize() - held.getCount());
        }
        return stack.getCount() - Math.max(0, left);
    }

    /**
     * Puts copies of stack into the inventory: first onto equal stacks, then into empty slots. The
     * given stack itself is not changed.
     */
    public AddResult addItemStack(ItemStack stack) {
        if (stack.isEmpty()) return new AddResult.Failure();
        int left = stack.getCount();
        for (int i = 0; i < items.size() && left > 0; i++) {
            ItemStack held = items.get(i);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(left, held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    left -= moved;
                }
            }
        }
        for (int i = 0; i < items.size() && left > 0; i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(left, stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(moved));
                left -= moved;
            }
        }
        int added = stack.getCount() - left;
        if (added > 0) changeListener.run();
        if (left == 0) return new AddResult.Success();
        return added > 0 ? new AddResult.Partial(added) : new AddResult.Failure();
    }

    public ListTag save(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            slot.putInt("Slot", i);
            list.add(stack.save(registries, slot));
        }
        return list;
    }

    public void load(ListTag list, HolderLookup.Provider registries) {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.getCompound(i);
            int index = slot.getInt("Slot");
            if (index >= 0 && index < items.size()) {
                items.set(index, ItemStack.parse(registries, slot).orElse(ItemStack.EMPTY));
            }
        }
        changeListener.run();
    }

}
