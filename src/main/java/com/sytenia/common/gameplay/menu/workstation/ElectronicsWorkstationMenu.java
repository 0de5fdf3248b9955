package com.sytenia.common.gameplay.menu.workstation;

import com.sytenia.common.gameplay.workstation.ElectronicsCrafting;
import com.sytenia.common.registry.init.HumanMenuTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The general electronics workstation: a selectable list of craftables in
 * front of a 56-slot scrolling storage (7 rows of 8, 2 visible) that holds the
 * ingredients.
 *
 * Scrolling only shows/hides slots — the full 56 always sit in the container,
 * so a craft always sees every input, visible or not.
 */
public class ElectronicsWorkstationMenu extends AbstractContainerMenu {

    /** Horizontal frame offset inside the panel. */
    public static final int FRAME_X = 26;
    /** Menu-button id that clears the selection. */
    public static final int DESELECT_BUTTON = 1_000_000;
    /**
     * DESELECT_BUTTON sits far above any craftable index, so it cannot collide with a selection
     * id.
     */
    public static final int STORAGE_X = 8;
    public static final int STORAGE_Y = 114;
    /** Result slot position. */
    public static final int RESULT_X = 12;
    public static final int RESULT_Y = 79;
    public static final int PLAYER_Y = 164;
    public static final int HOTBAR_Y = 222;
    /** Storage window size — 8 columns x 2 rows on screen. */
    public static final int COLUMNS = 8;
    public static final int VISIBLE_ROWS = 2;
    private static final int SIZE = 56;
    /** Total storage rows (SIZE / COLUMNS). */
    public static final int ROWS = SIZE / COLUMNS;
    /**
     * 96 menu slots: row 0 only fits screen row 0, row 6 only fits screen row 1, and rows 1-5 fit
     * both, giving 12 sets of 8. The result slot is therefore at 96 and the player slots at
     * 97-132. This works in static order because ROWS and VISIBLE_ROWS are compile-time constants.
     */
    private static final int STORAGE_SLOTS = countStorageSlots();
    private static final int RESULT = STORAGE_SLOTS;
    private static final int PLAYER_FIRST = STORAGE_SLOTS + 1;
    private static final int PLAYER_END = PLAYER_FIRST + 36;

    private int scrollRow;
    private final Container storage;
    private final SimpleContainer result = new SimpleContainer(1);
    private final DataSlot selected = DataSlot.standalone();
    private final Level level;
    private final List<ElectronicsCrafting.Craftable> craftables;
    private final ElectronicsCrafting.Bench bench;

    /**
     * -2 never equals a real selection or -1, so the first broadcastChanges always refreshes.
     */
    private int lastSelected = -2;
    private int lastStorageHash;

    /** Client-side constructor with a placeholder container. */
    public ElectronicsWorkstationMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(SIZE));
    }

    /** Constructor over the given storage container. */
    public ElectronicsWorkstationMenu(int containerId, Inventory inventory, Container storage) {
        this(HumanMenuTypes.ELECTRONICS_WORKSTATION.get(), ElectronicsCrafting.ELECTRONICS,
                containerId, inventory, storage);
    }

    /** The shared body of every workstation variant, each with its own menu
     * type and {@link ElectronicsCrafting.Bench}. */
    protected ElectronicsWorkstationMenu(@Nullable MenuType<?> type, ElectronicsCrafting.Bench bench,
                                          int containerId, Inventory inventory, Container storage) {
        super(type, containerId);
        // Throws if the storage has fewer than 56 slots.
        checkContainerSize(storage, SIZE);
        this.bench = bench;
        this.storage = storage;
        this.level = inventory.player.level();
        // The list is built once, when the menu opens. Its order gives the button ids, so both
        // sides must get the same order.
        this.craftables = ElectronicsCrafting.craftables(level, bench);
        selected.set(-1);
        // Paired with stopOpen in removed().
        storage.startOpen(inventory.player);

        // The storage window: every storage row gets a slot set for each
        // screen row it can appear on; only the set matching the current
        // scroll position is active.
        for (int row = 0; row < ROWS; row++) {
            for (int screenRow = 0; screenRow < VISIBLE_ROWS; screenRow++) {
                if (!canShow(row, screenRow)) continue;
                for (int column = 0; column < COLUMNS; column++) {
                    // Storage row 3 on screen row 1 gets scroll value 2, so it is visible only
                    // when scrollRow is 2.
                    addSlot(new StorageSlot(storage, column + row * COLUMNS,
                            STORAGE_X + FRAME_X + column * 18, STORAGE_Y + screenRow * 18,
                            row - screenRow));
                }
            }
        }

        // Result: a take-only slot.
        addSlot(new ResultSlot(result, FRAME_X + 12, STORAGE_Y - 35));

        // Player inventory + hotbar under the panel.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, STORAGE_X + FRAME_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, STORAGE_X + FRAME_X + col * 18, HOTBAR_Y));
        }

        // Synced, so the client shows the server's selection.
        addDataSlot(selected);
    }

    /** Does storage row {@code row} show on screen row {@code screenRow} at some scroll position? */
    private static boolean canShow(int row, int screenRow) {
        // The largest scroll is ROWS - VISIBLE_ROWS = 5. Row 6 on screen row 0 would need scroll
        // 6, so it is rejected.
        int scroll = row - screenRow;
        return scroll >= 0 && scroll <= ROWS - VISIBLE_ROWS;
    }

    private static int countStorageSlots() {
        int count = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int screenRow = 0; screenRow < VISIBLE_ROWS; screenRow++) {
                if (canShow(row, screenRow)) count += COLUMNS;
            }
        }
        return count;
    }

    // === recipe book =========================================================

    /** The storage window's scroll position (display state, not synced). */
    public int getScrollRow() {
        return scrollRow;
    }

    public void setScrollRow(int row) {
        // Clamped to 0..5.
        this.scrollRow = Math.max(0, Math.min(maxScrollRow(), row));
    }

    public static int maxScrollRow() {
        return ROWS - VISIBLE_ROWS;
    }

    /** Every craftable, in catalog order — a craftable's index here is its
     * menu-button id. */
    public List<ElectronicsCrafting.Craftable> getCraftables() {
        return craftables;
    }

    /** The selected craftable's index into {@link #getCraftables()}, or -1. */
    public int getSelected() {
        return selected.get();
    }

    @Nullable
    public ElectronicsCrafting.Craftable getSelectedCraftable() {
        int index = selected.get();
        // The synced value may be out of range for this list; in that case the result is null.
        return index >= 0 && index < craftables.size() ? craftables.get(index) : null;
    }

    /** Snapshot of the 56 storage slots. */
    public List<ItemStack> storageContents() {
        var out = new ArrayList<ItemStack>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            out.add(storage.getItem(i));
        }
        return out;
    }

    /** The craft plan for the current selection against the storage contents,
     * or null when nothing is selected. */
    @Nullable
    public ElectronicsCrafting.Plan plan() {
        var craftable = getSelectedCraftable();
        return craftable == null ? null
                : ElectronicsCrafting.plan(level, bench, craftable, storageContents(), storage.getMaxStackSize());
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Checked before the range test, since 1_000_000 is never a craftable index.
        if (id == DESELECT_BUTTON) {
            selected.set(-1);
            refreshResult();
            return true;
        }

        if (id < 0 || id >= craftables.size()) {
            return false;
        }

        selected.set(id);
        refreshResult();
        return true;
    }

    @Override
    public void broadcastChanges() {
        // Re-plan whenever the storage or the selection changed.
        int hash = storageHash();
        if (hash != lastStorageHash || selected.get() != lastSelected) {
            refreshResult();
        }
        super.broadcastChanges();
    }

    private void refreshResult() {
        // Records the current state so the next broadcastChanges does not re-plan. The result
        // container is not part of the hash.
        lastStorageHash = storageHash();
        lastSelected = selected.get();
        var plan = plan();
        // A copy, so the slot does not share the plan's stack.
        result.setItem(0, plan != null && plan.craftable() ? plan.result().copy() : ItemStack.EMPTY);
    }

    /** Content hash of the storage — a cheap dirty-check for {@link #broadcastChanges},
     * not a strong hash. */
    private int storageHash() {
        int hash = 1;
        for (int i = 0; i < SIZE; i++) {
            var stack = storage.getItem(i);
            // Empty slots add 0, and the count is folded in, so a count change alters the hash.
            hash = 31 * hash + (stack.isEmpty() ? 0 : ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount());
        }
        return hash;
    }

    // === crafting ============================================================

    /** Apply the current plan to the storage. Returns whether anything was
     * crafted. */
    private boolean commit() {
        var plan = plan();
        if (plan == null || !plan.craftable()) {
            return false;
        }

        // plan.after() must hold SIZE stacks in container order.
        for (int i = 0; i < SIZE; i++) {
            storage.setItem(i, plan.after().get(i));
        }
        storage.setChanged();
        return true;
    }

    @NotNull
    @Override
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        if (index == RESULT) {
            // Bulk craft: keep crafting until the result no longer fits in the
            // inventory, the plan stops being craftable, or a full stack's
            // worth has been made.
            int made = 0;
            // The cap is the result item's max stack size: with a result of 4 and a max of 64,
            // that is up to 16 crafts.
            var limit = slot.getItem().copy();
            while (made < limit.getMaxStackSize()) {
                // Re-planned on each pass, because commit has consumed inputs.
                var plan = plan();
                if (plan == null || !plan.craftable()) break;
                var toMove = plan.result().copy();
                // moveItemStackTo returns true when anything moved; the isEmpty check requires the
                // whole result to have fitted.
                if (moveItemStackTo(toMove, PLAYER_FIRST, PLAYER_END, true) && toMove.isEmpty()) {
                    commit();
                    made += plan.result().getCount();
                } else {
                    // If some items moved, the rest goes to the player (placeItemBackInInventory
                    // drops what doesn't fit) and the inputs are paid for. If nothing moved,
                    // nothing is committed.
                    if (toMove.getCount() != plan.result().getCount()) {
                        // Partially moved: hand over the remainder and
                        // consume the inputs.
                        player.getInventory().placeItemBackInInventory(toMove);
                        commit();
                    }
                    break;
                }
            }
            if (made > 0) {
                playCraftSound(player);
            }
            refreshResult();
            // Always EMPTY, so the caller does not repeat the quick move; this loop already
            // handled it.
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (index < STORAGE_SLOTS) {
            if (!this.moveItemStackTo(stack, PLAYER_FIRST, PLAYER_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!insertIntoStorage(stack)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    /** Merge into matching stacks anywhere, then into empty slots. Returns
     * whether anything moved. */
    private boolean insertIntoStorage(ItemStack stack) {
        int inserted = stack.getCount();
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            var existing = storage.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int toMove = Math.min(stack.getCount(),
                        Math.min(existing.getMaxStackSize(), storage.getMaxStackSize()) - existing.getCount());
                if (toMove > 0) {
                    existing.grow(toMove);
                    stack.shrink(toMove);
                    storage.setChanged();
                }
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (storage.getItem(i).isEmpty()) {
                // split shrinks the incoming stack by the amount placed.
                storage.setItem(i, stack.split(Math.min(stack.getMaxStackSize(), storage.getMaxStackSize())));
            }
        }
        return stack.getCount() != inserted;
    }

    private void playCraftSound(Player player) {
        if (!level.isClientSide) {
            // A null player sends the sound to everyone nearby, including the crafter.
            level.playSound(null, player.blockPosition(), SoundEvents.UI_STONECUTTER_TAKE_RESULT, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return storage.stillValid(player);
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        // Undoes the startOpen from the constructor.
        storage.stopOpen(player);
    }

    /** A storage slot active only while the scroll position matches its own. */
    private final class StorageSlot extends Slot {
        private final int scrollWhenShown;

        StorageSlot(Container container, int slot, int x, int y, int scrollWhenShown) {
            super(container, slot, x, y);
            this.scrollWhenShown = scrollWhenShown;
        }

        @Override
        public boolean isActive() {
            // For a given scrollRow, exactly one menu slot per visible container slot is active.
            return scrollRow == scrollWhenShown;
        }
    }

    /** A take-only result slot; taking from it commits the plan.
     * Shift-click bulk-crafts instead (quickMoveStack). */
    private final class ResultSlot extends Slot {
        ResultSlot(Container container, int x, int y) {
            super(container, 0, x, y);
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            return false;
        }

        @NotNull
        @Override
        public ItemStack remove(int amount) {
            // Always the whole result, since one take pays for one full craft.
            return super.remove(getItem().getCount());
        }

        @Override
        public void onTake(@NotNull Player player, @NotNull ItemStack stack) {
            if (commit()) {
                playCraftSound(player);
            } else {
                // The plan is no longer craftable — the taken result is void.
                stack.setCount(0);
            }
            // Puts the next result in place before the base onTake runs.
            refreshResult();
            super.onTake(player, stack);
        }
    }
}
