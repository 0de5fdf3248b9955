package com.sytenia.common.gameplay.gene.machine.storage;

import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.registry.init.HumanGeneStorage;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The gene storage terminal: a 90-slot gene rack above the player's inventory and hotbar. The rack slots are
 *  off-screen (the model's tubes are drawn in their place); shift-clicking a gene stack in the inventory pushes it into
 *  the rack.
 *
 *  The menu carries a vanilla {@link ContainerData} (9 entries, synced into the client menu automatically) for the live
 *  state — power, isolation, auto-sort, sort mode and a grid summary (storage count, tubes, room, fill rank). Button
 *  handlers mutate the rack server-side; the changed rack syncs via the container itself.
 *
 *  The server constructor binds to a block entity, the client constructor to a blank rack, so the menu itself stays
 *  independent of how the rack got there. */
public class GeneStorageMenu extends AbstractContainerMenu {

    /** Slot count of the rack. */
    public static final int RACK_SLOTS = 90;

    // Screen layout — must match GeneStorageScreen.
    public static final int SCREEN_WIDTH = 384;
    public static final int SCREEN_HEIGHT = 342;
    public static final int INVENTORY_X = 11;
    public static final int INVENTORY_Y = 247;
    public static final int HOTBAR_Y = 305;

    /** Rack slots sit off-screen — they're rendered as the model's own tube contents, not as slot sprites. */
    private static final int OFF_SCREEN = -10000;

    /** {@link #clickMenuButton} ids. Store-all moves every accepted stack of the player's inventory into the rack; the
     *  sorts re-shelve the rack. */
    public static final int BUTTON_STORE_ALL = 0;
    public static final int BUTTON_SORT_AZ = 1;
    public static final int BUTTON_SORT_ZA = 2;
    public static final int BUTTON_SORT_DOSE = 3;
    /** Toggles auto-sort, keeping the current sort mode. */
    public static final int BUTTON_AUTO_SORT = 4;
    public static final int BUTTON_ISOLATED = 5;

    /** {@code BUTTON_TAKE + slot} → as much of that slot's stack as fits into the player's inventory. */
    public static final int BUTTON_TAKE = 1000;

    /** {@link ContainerData} indices. */
    public static final int DATA_SUPPLIED = 0;      // storage has power (1/0)
    public static final int DATA_ISOLATED = 1;      // this storage is isolated from its grid (1/0)
    public static final int DATA_AUTO_SORT = 2;     // auto-sort on (1/0)
    public static final int DATA_SORT_MODE = 3;     // selected {@code SortMode} ordinal
    public static final int DATA_ON_GRID = 4;       // this storage is on a power grid (1/0)
    public static final int DATA_STORAGES = 5;      // storages on this grid, isolated ones included
    public static final int DATA_NETWORK_TUBES = 6; // tubes across those storages
    public static final int DATA_NETWORK_ROOM = 7;  // total rack slots across those storages
    public static final int DATA_FILL_RANK = 8;     // this storage's 1-based spot in the fill order (0 if isolated/off-grid)
    private static final int DATA_COUNT = 9;

    /** Network stats refresh this often (once a second). */
    private static final int REFRESH_TICKS = 20;

    private final Container rack;
    /** Client-side a plain synced store; server-side read live from {@link #storage}. */
    private final ContainerData data;
    /** The storage block entity behind this menu (null client-side). */
    @Nullable private final GeneStorageBlockEntity storage;
    /** Server-side network values behind {@link #data}. */
    private final int[] network = new int[DATA_COUNT];
    private int refreshTimer;

    /** Client constructor — blank rack, no changes flow back. */
    public GeneStorageMenu(int containerId, Inventory inventory) {
        // The client menu has no storage behind it, so button clicks and shift-clicks do nothing
        // here. Its values arrive through the synced SimpleContainerData.
        this(containerId, inventory, new SimpleContainer(RACK_SLOTS), new SimpleContainerData(DATA_COUNT), null);
    }

    /** Server constructor — bound to the block entity's real rack. */
    public GeneStorageMenu(int containerId, Inventory inventory, GeneStorageBlockEntity storage) {
        this(containerId, inventory, storage.rack(), null, storage);
    }

    private GeneStorageMenu(int containerId, Inventory inventory, Container rack,
                             @Nullable ContainerData clientData, @Nullable GeneStorageBlockEntity storage) {
        super(HumanGeneStorage.MENU.get(), containerId);
        this.rack = rack;
        this.storage = storage;
        // Only the server constructor passes null client data, so ServerData always sees a
        // non-null storage.
        this.data = clientData != null ? clientData : new ServerData();

        // Slot index layout: rack 0..89, main inventory 90..116, hotbar 117..125. quickMoveStack
        // relies on every index below RACK_SLOTS being a rack slot.
        for (int slot = 0; slot < RACK_SLOTS; slot++) addSlot(new RackSlot(rack, slot));

        // Main inventory slots are 9..35. For example, row 1, column 2 is slot 20, drawn at x 47,
        // y 265.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
        for (int column = 0; column < 9; column++)
            addSlot(new Slot(inventory, column, INVENTORY_X + column * 18, HOTBAR_Y));

        // All nine values are registered as data slots, so their changes reach the client menu on
        // each broadcast.
        addDataSlots(data);
        if (storage != null) {
            // Paired with stopViewing in removed().
            storage.startViewing();
            // Fill the network values now so the first sync doesn't send zeros.
            refreshNetwork();
        }
    }

    /** The rack being shelved — the screen renders the genes out of this. */
    public Container rack() {
        return rack;
    }

    /** A raw {@link ContainerData} value — the screen reads its toggles and network gauges through this. */
    public int data(int index) {
        return data.get(index);
    }

    @Override
    public void broadcastChanges() {
        // refreshTimer starts at 0, so the first broadcast refreshes too. After that it refreshes
        // every REFRESH_TICKS calls.
        if (storage != null && --refreshTimer <= 0) {
            refreshTimer = REFRESH_TICKS;
            refreshNetwork();
        }
        super.broadcastChanges();
    }

    private void refreshNetwork() {
        if (storage == null) return;
        // On a non-server level the previous values are kept.
        if (!(storage.getLevel() instanceof ServerLevel level)) return;
        PowerGrid grid = PowerSystem.get(level).gridAt(storage.gridPos());
        // Off-grid there is no network: every network gauge stays at zero.
        network[DATA_ON_GRID] = grid != null ? 1 : 0;
        int storages = 0;
        int tubes = 0;
        int room = 0;
        // 1-based spot among the grid's connected storages, by fill order.
        int rank = 1;
        // allOnGrid includes isolated storages, so the storage, tube and room totals count them,
        // while the rank does not.
        if (grid != null) for (GeneStorageNetwork.Member member : GeneStorageNetwork.allOnGrid(level, storage.storagePos(), storage.gridPos())) {
            storages++;
            tubes += member.rack().tubeCount();
            // Room is a flat RACK_SLOTS per storage. For example, 3 storages give 270.
            room += RACK_SLOTS;
            if (member != storage && !member.isIsolated() && member.fillOrder() < storage.fillOrder()) rank++;
        }
        network[DATA_STORAGES] = storages;
        network[DATA_NETWORK_TUBES] = tubes;
        network[DATA_NETWORK_ROOM] = room;
        // An isolated or off-grid storage has no spot in the fill order.
        network[DATA_FILL_RANK] = !storage.isIsolated() && grid != null ? rank : 0;
    }

    /** Server-side view of the storage block entity behind the {@link ContainerData} the client menu syncs. */
    private final class ServerData implements ContainerData {
        @Override
        public int get(int index) {
            if (storage == null) return 0;
            return switch (index) {
                case DATA_SUPPLIED -> storage.isSupplied() ? 1 : 0;
                case DATA_ISOLATED -> storage.isIsolated() ? 1 : 0;
                case DATA_AUTO_SORT -> storage.rack().isAutoSort() ? 1 : 0;
                case DATA_SORT_MODE -> storage.rack().sortMode().ordinal();
                // Indices 4..8 come from the cached network array and can lag by up to
                // REFRESH_TICKS broadcasts. Indices 0..3 are read live.
                default -> network[index];
            };
        }

        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        if (storage == null) return false;
        GeneStorageInventory store = storage.rack();
        // Take ids run from 1000 to 1089, one per rack slot.
        if (id >= BUTTON_TAKE && id < BUTTON_TAKE + RACK_SLOTS) {
            // Take one slot: the player's inventory merges what fits, the rest stays in the rack.
            int slot = id - BUTTON_TAKE;
            ItemStack stack = store.getItem(slot);
            if (stack.isEmpty()) return false;
            // Inventory.add shrinks the copy, so the rack's stack is untouched until setItem.
            // Comparing counts then shows whether anything moved.
            ItemStack moving = stack.copy();
            player.getInventory().add(moving);
            if (moving.getCount() == stack.getCount()) return false;  // inventory full — nothing moved
            store.setItem(slot, moving.isEmpty() ? ItemStack.EMPTY : moving);
            storage.rackChanged();
            return true;
        }
        switch (id) {
            case BUTTON_STORE_ALL -> {
                Inventory inventory = player.getInventory();
                // Each accepted stack goes through the rack's own insert (same rule as shift-clicking) and the
                // player keeps whatever doesn't fit.
                for (int slot = 0; slot < inventory.items.size(); slot++) {
                    ItemStack stack = inventory.items.get(slot);
                    if (!GeneStorageInventory.accepts(stack)) continue;
                    // The slot keeps whatever insert hands back as leftover.
                    inventory.items.set(slot, store.insert(stack));
                }
                inventory.setChanged();
                storage.rackChanged();
            }
            case BUTTON_SORT_AZ -> sort(GeneStorageInventory.SortMode.A_Z);
            case BUTTON_SORT_ZA -> sort(GeneStorageInventory.SortMode.Z_A);
            case BUTTON_SORT_DOSE -> sort(GeneStorageInventory.SortMode.DOSE);
            case BUTTON_AUTO_SORT -> {
                store.setAutoSort(!store.isAutoSort(), store.sortMode());
                storage.rackChanged();
            }
            case BUTTON_ISOLATED -> {
                storage.setIsolated(!storage.isIsolated());
                // Refresh right away so the gauges reflect the new isolation without waiting for
                // the timer.
                refreshNetwork();
            }
            default -> { return false; }
        }
        return true;
    }

    /** Sorts the rack by {@code mode}; an auto-sorting rack switches its auto-sort mode instead. */
    private void sort(GeneStorageInventory.SortMode mode) {
        if (storage == null) return;
        GeneStorageInventory store = storage.rack();
        // With auto-sort on, only the mode changes. A one-off sort would not stick while auto-sort
        // keeps its own mode.
        if (store.isAutoSort()) store.setAutoSort(true, mode);
        else store.sort(mode);
        storage.rackChanged();
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        // Shift-clicking never moves anything out of the rack; taking goes through BUTTON_TAKE.
        // Returning EMPTY every time also ends vanilla's repeated quick-move after one attempt.
        if (index < RACK_SLOTS || storage == null) return ItemStack.EMPTY;  // only inventory → rack
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (!GeneStorageInventory.accepts(stack)) return ItemStack.EMPTY;
        ItemStack left = storage.rack().insert(stack);
        // Nothing fit, so the slot is left as it is.
        if (left.getCount() == stack.getCount()) return ItemStack.EMPTY;
        slot.set(left);
        storage.rackChanged();
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The client menu always stays open and leaves the decision to the server. 64 is 8 blocks
        // squared, measured to one block above the model centre.
        return storage == null
                || (!storage.isRemoved()
                    && storage.isSupplied()
                    && player.distanceToSqr(storage.modelCentre().add(0, 1, 0)) <= 64);
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        if (storage != null) storage.stopViewing();
    }

    /** Rack slot — not dropped into, not picked up, no screen position (the model draws the contents). */
    private static final class RackSlot extends Slot {
        RackSlot(Container container, int slot) {
            // Together with isActive() false, this means the client never draws or hit-tests rack
            // slots.
            super(container, slot, OFF_SCREEN, OFF_SCREEN);
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(@NotNull Player player) {
            return false;
        }

        @Override
        public boolean isActive() {
            return false;  // no slot sprite — the rack is the model's tube contents
        }
    }
}
