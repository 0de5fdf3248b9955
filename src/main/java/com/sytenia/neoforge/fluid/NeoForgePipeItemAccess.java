package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.ObjIntConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * NeoForge backing for the item pipe's foreign-inventory access.
 *
 * Opens a {@code Capabilities.ItemHandler.BLOCK} per-side endpoint for any
 * adjacent block that exposes an inventory, and maps the neutral {@link Port}
 * onto the {@link IItemHandler}.
 *
 * Pull is simulate-first ({@link Port#peek} = non-destructive
 * {@code extractItem(simulate)}); push is a real {@code insertItemStacked} and
 * reports the amount the target actually accepted.
 *
 * {@link Port#peek} scales to big inventories: the simulated-extract scan is
 * bounded to {@link #MAX_SCAN} slots per call (a rotating round-robin cursor),
 * so a huge target costs a bounded amount of work per peek.
 */
public final class NeoForgePipeItemAccess implements PipeItemAccess {

    /** Scan budget: at most this many slots are extract-simulated per peek. */
    private static final int MAX_SCAN = 256;

    /** Round-robin resume cursor per (position, side), access-order LRU-bounded. */
    private static final Map<Long, Integer> CURSORS = Collections.synchronizedMap(
            new LinkedHashMap<>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
                    // Past 4096 entries the least recently accessed cursor is dropped, and that
                    // inventory's scan restarts at slot 0.
                    return size() > 4096;
                }
            });

    private NeoForgePipeItemAccess() {
    }

    /** Install this loader's item pipe-access into the common-code holder. */
    public static void install() {
        PipeItemAccess.Holder.install(new NeoForgePipeItemAccess());
    }

    @Override
    public @Nullable Port openForeign(Level level, BlockPos pos, Direction side) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
        // A missing handler, or one with zero slots, yields no port.
        if (handler == null || handler.getSlots() <= 0) {
            return null;
        }
        // Per-side push/pull endpoint over the handler's slots; insert and
        // insertion/extraction permission follow the side defaults.
        return new Port() {
            @Override public void listContents(ObjIntConsumer<ItemStack> sink) {
                for (int i = 0; i < handler.getSlots(); i++) {
                    ItemStack s = handler.getStackInSlot(i);
                    // The count is passed separately from the stack.
                    if (!s.isEmpty()) sink.accept(s, s.getCount());
                }
            }
            @Override public boolean present() { return true; }
            @Override public boolean canInsert() { return PipeItemAccess.defaultIn(side); }
            @Override public boolean canExtract() { return PipeItemAccess.defaultOut(side); }
            @Override
            public @Nullable Offer peek(int max, Predicate<ItemStack> filter) {
                int found = -1;
                ItemStack best = ItemStack.EMPTY;
                int slots = handler.getSlots();
                // Bounded round-robin scan: at most MAX_SCAN slots starting at a
                // rotating cursor (kept per position+side). Over successive calls the
                // cursor sweeps the whole inventory. Small inventories
                // (<= MAX_SCAN slots) are scanned fully.
                int window = Math.min(slots, MAX_SCAN);
                // Six directions give a key of pos*6+ordinal; this is unique per position and side
                // unless the long multiplication overflows.
                long key = pos.asLong() * 6 + side.ordinal();
                // floorMod keeps a stale cursor in range if the inventory shrank; for example,
                // cursor 300 with 280 slots starts at 20.
                int start = slots > MAX_SCAN
                        ? Math.floorMod(CURSORS.getOrDefault(key, 0), slots)
                        : 0;
                for (int i = 0; i < window; i++) {
                    // The modulo wraps the window, so a cursor near the end continues from slot 0.
                    int s = (start + i) % slots;
                    if (handler.getStackInSlot(s).isEmpty()) continue;
                    // The extract is simulated, so scanning never moves items.
                    ItemStack sim = handler.extractItem(s, max, true);
                    if (sim.isEmpty() || !filter.test(sim)) continue;
                    // A non-damageable first hit is taken at once; a damageable one
                    // keeps scanning for a more worn copy of the same item.
                    if (found < 0) {
                        found = s;
                        best = sim;
                        // For damageable items it keeps looking and prefers the most damaged
                        // matching copy within the window.
                        if (!sim.isDamageableItem()) break;
                    } else if (sim.is(best.getItem()) && sim.getDamageValue() > best.getDamageValue()) {
                        found = s;
                        best = sim;
                    }
                }
                if (slots > MAX_SCAN) {
                    // A hit parks the cursor on that slot so it is retried next time; a miss
                    // advances it by the full window.
                    CURSORS.put(key, found >= 0 ? found : start + window);
                }
                if (found < 0) return null;
                ItemStack offered = best;
                int slot = found;
                return new Offer() {
                    @Override public ItemStack stack() { return offered; }
                    @Override public int take(int n) {
                        // This is a real extract from the remembered slot; it may return less than
                        // n if the slot changed since the peek.
                        ItemStack taken = handler.extractItem(slot, n, false);
                        return taken.getCount();
                    }
                };
            }
            @Override
            public int insert(ItemStack stack) {
                // It passes a copy so the caller's stack is left untouched; the return value is
                // what was actually inserted.
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, stack.copy(), false);
                return stack.getCount() - remainder.getCount();
            }
            @Override
            public int retract(ItemStack like, int count) {
                int took = 0;
                // It walks the slots in order and stops once count is reached.
                for (int i = 0; i < handler.getSlots() && took < count; i++) {
                    ItemStack s = handler.getStackInSlot(i);
                    // Only stacks matching both item and components are taken back.
                    if (ItemStack.isSameItemSameComponents(s, like)) {
                        took += handler.extractItem(i, count - took, false).getCount();
                    }
                }
                return took;
            }
            @Override public Object storage() { return pos.immutable(); }
        };
    }
}
