package com.sytenia.common.gameplay.storage;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenCustomHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The contents of a crate.
 * <p>
 * A slot array rather than {@code NonNullList}. Stacking runs through an index from item to the
 * slots holding it.
 */
public final class CrateInventory {
    /** Most items a single slot holds. */
    public static final int SLOT_LIMIT = 64;

    /** Hashes and compares stacks by item and components, ignoring count. */
    public static final Hash.Strategy<ItemStack> ITEM_AND_COMPONENTS = new Hash.Strategy<>() {
        @Override
        public int hashCode(@Nullable ItemStack stack) {
            return stack == null ? 0 : ItemStack.hashItemAndComponents(stack);
        }

        @Override
        public boolean equals(@Nullable ItemStack a, @Nullable ItemStack b) {
            if (a == b) return true;
            if (a == null || b == null) return false;
            return ItemStack.isSameItemSameComponents(a, b);
        }
    };

    private final ItemStack[] slots;
    private final BitSet occupied;

    /**
     * The item each slot was last indexed under, so removal finds the right bucket of
     * {@link #slotsByItem} even if the stack in the slot has changed since.
     */
    private final Item[] indexed;

    /** Slots holding a given item, in the order they were filled. */
    private final Map<Item, IntArrayList> slotsByItem = new HashMap<>();

    private int version;
    private Runnable onChange = () -> {};

    public CrateInventory(int size) {
        this.slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.EMPTY);
        this.occupied = new BitSet(size);
        this.indexed = new Item[size];
    }

    /** Hook for the owning block entity to mark itself dirty. */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public int size() {
        return slots.length;
    }

    /** Increases on every change and on every load. */
    public int version() {
        return version;
    }

    public ItemStack get(int slot) {
        return slots[slot];
    }

    public boolean isEmpty() {
        return occupied.isEmpty();
    }

    public int usedSlots() {
        return occupied.cardinality();
    }

    public long totalItems() {
        long total = 0;
        for (int slot = occupied.nextSetBit(0); slot >= 0; slot = occupied.nextSetBit(slot + 1)) {
            total += slots[slot].getCount();
        }
        return total;
    }

    // region: insertion

    /**
     * Whether a stack may be put in a crate at all: it must not be empty and must not be a crate
     * that carries contents.
     */
    public static boolean canStore(ItemStack stack) {
        return !stack.isEmpty() && !CrateItem.hasContents(stack);
    }

    /**
     * @return the number of items of {@code stack} accepted
     */
    public int insert(ItemStack stack, boolean simulate) {
        if (!canStore(stack)) return 0;

        int remaining = stack.getCount();

        IntArrayList existing = slotsByItem.get(stack.getItem());
        if (existing != null) {
            for (int i = 0; i < existing.size() && remaining > 0; i++) {
                int slot = existing.getInt(i);
                ItemStack current = slots[slot];
                if (current.getCount() >= SLOT_LIMIT) continue;
                if (!ItemStack.isSameItemSameComponents(current, stack)) continue;

                int moved = Math.min(remaining, SLOT_LIMIT - current.getCount());
                if (!simulate) current.grow(moved);
                remaining -= moved;
            }
        }

        for (int slot = occupied.nextClearBit(0); slot < slots.length && remaining > 0; slot = occupied.nextClearBit(slot + 1)) {
            int moved = Math.min(remaining, SLOT_LIMIT);
            if (!simulate) put(slot, stack.copyWithCount(moved));
            remaining -= moved;

            // when simulating, assume every remaining free slot takes a full stack
            if (simulate) {
                int free = slots.length - occupied.cardinality();
                remaining = Math.max(0, remaining - (free - 1) * SLOT_LIMIT);
                break;
            }
        }

        int inserted = stack.getCount() - remaining;
        if (inserted > 0 && !simulate) changed();
        return inserted;
    }

    /**
     * Tries to merge {@code stack} into a specific slot, returning what did not fit.
     */
    public ItemStack insertSlot(int slot, ItemStack stack, boolean simulate) {
        if (!canStore(stack)) return stack;

        ItemStack current = slots[slot];
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) return stack;

        int moved = Math.min(SLOT_LIMIT - current.getCount(), stack.getCount());
        if (moved <= 0) return stack;

        if (!simulate) {
            if (current.isEmpty()) put(slot, stack.copyWithCount(moved));
            else current.grow(moved);
            changed();
        }

        return stack.copyWithCount(stack.getCount() - moved);
    }

    // endregion

    // region: extraction

    /**
     * Extracts up to {@code amount} items from a specific slot.
     */
    public ItemStack extractSlot(int slot, int amount, boolean simulate) {
        ItemStack current = slots[slot];
        if (current.isEmpty() || amount <= 0) return ItemStack.EMPTY;

        int moved = Math.min(Math.min(amount, current.getCount()), current.getMaxStackSize());
        ItemStack result = current.copyWithCount(moved);

        if (!simulate) {
            shrink(slot, moved);
            changed();
        }

        return result;
    }

    /**
     * Extracts up to {@code amount} items matching {@code prototype}, drawn from the indexed slots
     * in order.
     */
    public ItemStack extract(ItemStack prototype, int amount, boolean simulate) {
        IntArrayList slots = this.slotsByItem.get(prototype.getItem());
        if (slots == null || amount <= 0) return ItemStack.EMPTY;

        int taken = 0;
        // iterate a snapshot: shrinking removes the slot from the index
        for (int slot : slots.toIntArray()) {
            if (taken >= amount) break;

            ItemStack current = this.slots[slot];
            if (!ItemStack.isSameItemSameComponents(current, prototype)) continue;

            int moved = Math.min(amount - taken, current.getCount());
            if (!simulate) shrink(slot, moved);
            taken += moved;
        }

        if (taken > 0 && !simulate) changed();
        return taken > 0 ? prototype.copyWithCount(taken) : ItemStack.EMPTY;
    }

    /**
     * Total stored under {@code prototype}, comparing item and components.
     */
    public long count(ItemStack prototype) {
        IntArrayList slots = this.slotsByItem.get(prototype.getItem());
        if (slots == null) return 0;

        long total = 0;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = this.slots[slots.getInt(i)];
            if (ItemStack.isSameItemSameComponents(current, prototype)) total += current.getCount();
        }
        return total;
    }

    /**
     * A slot whose stack {@code allow} accepts, preferring the most worn stack among damageable
     * items, or -1 if there is none.
     */
    public int findForPipe(Predicate<ItemStack> allow) {
        for (var entry : slotsByItem.entrySet()) {
            IntArrayList slots = entry.getValue();

            // the test result is reused across consecutive identical stacks
            int candidate = -1;
            ItemStack cachedItem = ItemStack.EMPTY;
            boolean cachedResult = false;

            for (int i = 0; i < slots.size(); i++) {
                int slot = slots.getInt(i);
                ItemStack stack = this.slots[slot];

                if (cachedItem.isEmpty() || !ItemStack.isSameItemSameComponents(cachedItem, stack)) {
                    cachedItem = stack;
                    cachedResult = allow.test(stack);
                }

                if (!cachedResult) continue;

                if (candidate < 0) {
                    candidate = slot;
                    if (!stack.isDamageableItem()) break;
                } else if (stack.getDamageValue() > this.slots[candidate].getDamageValue()) {
                    candidate = slot;
                }
            }

            if (candidate >= 0) return candidate;
        }

        return -1;
    }

    // endregion

    /**
     * Slots currently holding {@code item}, as a copy of the index.
     */
    public int[] slotsHolding(Item item) {
        IntArrayList slots = slotsByItem.get(item);
        return slots == null ? new int[0] : slots.toIntArray();
    }

    /**
     * The first empty slot at or after {@code from}, or -1 if there is none.
     */
    public int nextEmpty(int from) {
        int slot = occupied.nextClearBit(Math.max(0, from));
        return slot < slots.length ? slot : -1;
    }

    // region: raw access

    /**
     * Places a stack in a slot verbatim, bypassing stacking and {@link #canStore}.
     */
    public void setSlot(int slot, ItemStack stack) {
        // unindex before clearing the slot
        if (indexed[slot] != null) unindex(slot);

        slots[slot] = ItemStack.EMPTY;
        occupied.clear(slot);

        if (!stack.isEmpty()) put(slot, stack);
        changed();
    }

    /**
     * One entry per distinct item (and components), with summed count, ignoring slotting.
     */
    public List<Entry> summarize() {
        var totals = new Object2LongLinkedOpenCustomHashMap<ItemStack>(ITEM_AND_COMPONENTS);

        for (int slot = occupied.nextSetBit(0); slot >= 0; slot = occupied.nextSetBit(slot + 1)) {
            ItemStack stack = slots[slot];
            totals.addTo(stack.copyWithCount(1), stack.getCount());
        }

        var result = new ArrayList<Entry>(totals.size());
        for (var entry : totals.object2LongEntrySet()) {
            result.add(new Entry(entry.getKey(), entry.getLongValue()));
        }
        return result;
    }

    /**
     * @param stack a canonical single item
     */
    public record Entry(ItemStack stack, long count) {}

    // endregion

    public void clear() {
        Arrays.fill(slots, ItemStack.EMPTY);
        Arrays.fill(indexed, null);
        occupied.clear();
        slotsByItem.clear();
        changed();
    }

    // region: persistence

    public ListTag save(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int slot = occupied.nextSetBit(0); slot >= 0; slot = occupied.nextSetBit(slot + 1)) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("Slot", slot);
            list.add(slots[slot].save(registries, tag));
        }
        return list;
    }

    public void load(ListTag list, HolderLookup.Provider registries) {
        Arrays.fill(slots, ItemStack.EMPTY);
        Arrays.fill(indexed, null);
        occupied.clear();
        slotsByItem.clear();

        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getInt("Slot");
            if (slot < 0 || slot >= slots.length) continue;

            ItemStack stack = ItemStack.parseOptional(registries, tag);
            if (!stack.isEmpty()) put(slot, stack);
        }
        version++;
    }

    // endregion

    /**
     * Inserts every stack of {@code other} into this inventory and returns what did not fit.
     * {@code other} itself is left unchanged.
     */
    public List<ItemStack> absorb(CrateInventory other) {
        var overflow = new ArrayList<ItemStack>();

        for (int slot = other.occupied.nextSetBit(0); slot >= 0; slot = other.occupied.nextSetBit(slot + 1)) {
            ItemStack stack = other.slots[slot];
            int inserted = insert(stack, false);
            if (inserted < stack.getCount()) {
                overflow.add(stack.copyWithCount(stack.getCount() - inserted));
            }
        }

        return overflow;
    }

    public static ListTag readList(CompoundTag tag, String key) {
        return tag.getList(key, Tag.TAG_COMPOUND);
    }

    // region: indexed primitives

    private void put(int slot, ItemStack stack) {
        slots[slot] = stack;
        occupied.set(slot);
        indexed[slot] = stack.getItem();
        slotsByItem.computeIfAbsent(stack.getItem(), item -> new IntArrayList()).add(slot);
    }

    private void shrink(int slot, int amount) {
        ItemStack stack = slots[slot];
        if (amount >= stack.getCount()) {
            unindex(slot);
            slots[slot] = ItemStack.EMPTY;
            occupied.clear(slot);
        } else {
            stack.shrink(amount);
        }
    }

    private void unindex(int slot) {
        Item item = indexed[slot];
        if (item == null) return;

        IntArrayList slots = slotsByItem.get(item);
        if (slots != null) {
            slots.rem(slot);
            if (slots.isEmpty()) slotsByItem.remove(item);
        }
        indexed[slot] = null;
    }

    private void changed() {
        version++;
        onChange.run();
    }

    // endregion
}
