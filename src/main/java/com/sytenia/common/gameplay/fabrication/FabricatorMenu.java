/*
 * Drives a fabricator screen built from one fixed list of 89 slots, where each slot is switched on
 * or off by the tab that is open. On the server the slots read and write the block entity through
 * FabricatorContainer, and a nine-value ContainerData reads its live status. On the client a
 * SimpleContainer and a SimpleContainerData of the same sizes receive those values by the usual
 * menu sync. Button ids sent to clickMenuButton change the tab, the count, the scroll, the
 * selection, the priority or the redstone mode, or start and stop printing. At most every
 * REFRESH_TICKS ticks, broadcastChanges rebuilds the catalogue, materials and storage lists. It
 * sends them in a payload only when their hash changes.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.Human;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.network.packet.S2CFabricatorPayload;
import com.sytenia.common.registry.init.HumanFabrication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fabricator screen: four views over one set of slots.
 *
 * <p>The server builds the catalogue, the materials and the storage lists
 * and sends them to the client in one {@link S2CFabricatorPayload}. The
 * status numbers go through the {@code ContainerData} instead.
 *
 * <p>Each {@code TabSlot} belongs to one tab and is inactive while another
 * tab is shown.
 */
public class FabricatorMenu extends AbstractContainerMenu {
    /** Names of the views - their index is the button id. */
    public static final String[] TABS = {"print", "blueprints", "storage", "system"};
    /**
     * Tab ids equal their index in TABS, so clickMenuButton stores any id from 0 to 3 directly as
     * serverTab.
     */
    public static final int PRINT_VIEW = 0;

    public static final int BLUEPRINTS = 1;

    public static final int STORAGE = 2;

    public static final int SYSTEM = 3;

    /**
     * Count buttons. clickMenuButton keeps the count between 1 and 64, so 60 plus ten gives 64 and
     * 5 minus ten gives 1.
     */
    public static final int COUNT_DOWN = 10;

    public static final int COUNT_UP = 11;

    public static final int COUNT_DOWN_TEN = 12;

    public static final int COUNT_UP_TEN = 13;

    /**
     * Starts printing only when an item is selected and the fabricator is not already printing.
     */
    public static final int PRINT = 14;

    public static final int STOP = 15;

    public static final int COUNT_UP_SIXTEEN = 16;

    /** + the first storage row shown, 0 to {@link #MAX_STORAGE_SCROLL}. */
    public static final int STORAGE_SCROLL = 40;

    /**
     * Storage grid layout. With 8 columns and 4 rows, 32 storage slots are shown at once.
     */
    public static final int STORAGE_COLUMNS = 8;

    /** Storage rows shown at once. */
    public static final int STORAGE_ROWS_SHOWN = 4;

    public static final int STORAGE_SHOWN = STORAGE_ROWS_SHOWN * STORAGE_COLUMNS;

    /**
     * At scroll row r, the shown slots cover storage positions r*8 to r*8+31. A scroll of 2
     * therefore shows positions 16 to 47.
     */
    public static final int MAX_STORAGE_SCROLL = 2;

    /**
     * Menu slot indices follow the addSlot order: storage 0-31, blueprints 32-47, output 48,
     * upgrades 49-52, inventory 53-88. quickMoveStack's ranges depend on this order.
     */
    public static final int MENU_FIRST_BLUEPRINT = 32;

    public static final int MENU_OUTPUT = 48;

    public static final int MENU_FIRST_UPGRADE = 49;

    public static final int MENU_FIRST_INVENTORY = 53;

    /** + the {@code MachinePriority} ordinal. */
    public static final int PRIORITY = 20;

    /** + the {@code MachineUpgrades.RedstoneMode} ordinal (needs the card). */
    public static final int REDSTONE = 30;

    /** Clicking a catalogue entry selects it: id = SELECT + its index. */
    public static final int SELECT = 1000;

    /** Slot positions on the screen, shared by the tab views. */
    public static final int SLOT_X = 14;

    /**
     * Screen offsets for the slot rows. Each grid step is 18 pixels.
     */
    public static final int STORAGE_Y = 60;

    public static final int BLUEPRINT_Y = 62;

    public static final int UPGRADE_Y = 62;

    public static final int INVENTORY_X = 80;

    /**
     * Only the three main inventory rows use this; the hotbar row is placed at a fixed y of 210.
     */
    public static final int INVENTORY_Y = 152;

    public static final int OUTPUT_X = 291;

    public static final int OUTPUT_Y = 207;

    /** Catalogue refreshes at most this often. */
    private static final int REFRESH_TICKS = 10;

    /**
     * Caps on the catalogue and storage lines put in one payload; entries past the cap are
     * dropped.
     */
    public static final int MAX_CATALOGUE_LINES = 1024;

    public static final int MAX_STORAGE_LINES = 512;

    /**
     * On the server it reads the fabricator live; on the client it holds the synced values.
     * Indices 0 to 8 are read by the accessors below.
     */
    private final ContainerData data;
    /**
     * Null on the client, where the menu has no block entity.
     */
    @Nullable
    private final FabricatorBlockEntity fabricator;
    /**
     * Used to tell client from server, which decides whether tab or serverTab controls the slots.
     */
    private final Player player;

    /** Server: how many of the selected item to craft this time. */
    private int count = 1;

    /** Server: the tab the client last asked for. */
    private int serverTab = PRINT_VIEW;

    /** Client: the open tab. On the server it is {@link #serverTab}. */
    public int tab = PRINT_VIEW;

    /** Client: whether the storage slots are active. */
    public boolean showInternal = true;

    /** The first storage row shown. */
    private int storageScroll;

    /**
     * Server: the chosen catalogue item, cleared by broadcastChanges once it is no longer
     * printable.
     */
    @Nullable
    private Item selected;

    /**
     * Used when the client computes which storage positions its shown slots map to.
     */
    public int storageScroll() {
        return storageScroll;
    }

    /**
     * Clamps to 0 to MAX_STORAGE_SCROLL, so 5 becomes 2 and -1 becomes 0.
     */
    public void setStorageScroll(int row) {
        this.storageScroll = Math.clamp(row, 0, MAX_STORAGE_SCROLL);
    }

    /** Server: the catalogue as of the last snapshot - selections arrive by index. */
    private List<Item> sentCatalogue = List.of();
    /** Server: what the last snapshot held, so we send only on change. */
    private int sentHash;
    /** Server: game time of the last catalogue refresh. */
    private long lastRefresh = Long.MIN_VALUE / 2;

    /** Client constructor. */
    public FabricatorMenu(int id, Inventory inventory) {
        // Without a block entity, the local container and data of matching sizes are filled by
        // server sync.
        this(id, inventory, null);
    }

    /**
     * Slots must be added in the order below, since both the storage mapping and the MENU_
     * constants depend on slot numbers.
     */
    public FabricatorMenu(int id, Inventory inventory, @Nullable FabricatorBlockEntity fabricator) {
        super(HumanFabrication.FABRICATOR_MENU.get(), id);
        this.fabricator = fabricator;
        this.player = inventory.player;

        // On the server each get reads the block entity at sync time. Index 3 returns this menu's
        // own count field.
        this.data = fabricator == null
                ? new SimpleContainerData(9)
                : new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> fabricator.progressPercent();
                    case 1 -> fabricator.status().ordinal();
                    case 2 -> fabricator.queued();
                    case 3 -> count;
                    // Ticks become whole seconds, so 50 ticks shows 2. The result is capped at
                    // Short.MAX_VALUE to fit the short range of vanilla data sync.
                    case 4 -> Math.min(Short.MAX_VALUE, fabricator.ticksLeft() / 20);
                    case 5 -> fabricator.priority().ordinal();
                    case 6 -> fabricator.redstoneMode().ordinal();
                    case 7 -> fabricator.hasRedstoneCard() ? 1 : 0;
                    // Index 8, the printing power draw, capped the same way.
                    default -> (int) Math.min(Short.MAX_VALUE, fabricator.printPower());
                };
            }

            // Values only flow from the server, so writes from sync are ignored here.
            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return 9;
            }
        };

        // Both sides use 69 container positions, matching FabricatorContainer.getContainerSize.
        Container container = fabricator == null
                ? new SimpleContainer(69)
                : new FabricatorContainer(fabricator);

        // Storage: eight per row, four rows shown, offset by the scroll.
        for (int i = 0; i < STORAGE_SHOWN; i++) {
            int index = i;
            // The container index 0 passed here is not used for access: getItem, set and remove
            // all go through target().
            addSlot(new TabSlot(container, 0, SLOT_X + i % STORAGE_COLUMNS * 18, STORAGE_Y + i / STORAGE_COLUMNS * 18, STORAGE) {
                // this.index is the menu slot number. Because storage slots are added first it
                // runs 0-31, so at scroll 1 slot 10 maps to storageSlot(18).
                private int target() {
                    return FabricatorBlockEntity.storageSlot(storageScroll * STORAGE_COLUMNS + this.index);
                }

                @Override
                public ItemStack getItem() {
                    return container.getItem(target());
                }

                @Override
                public void set(ItemStack stack) {
                    // Writes to the scrolled position and then marks the slot changed.
                    container.setItem(target(), stack);
                    setChanged();
                }

                // Routes player placement through set, so the scrolled target is written instead
                // of the base container index.
                @Override
                public void setByPlayer(ItemStack stack, ItemStack previous) {
                    set(stack);
                }

                @Override
                public ItemStack remove(int amount) {
                    return container.removeItem(target(), amount);
                }

                // Adds a client-only switch on top of the tab check, so the client can hide the
                // storage grid while the server keeps it active.
                @Override
                public boolean isActive() {
                    // On the client the storage slots are only active while showInternal is set.
                    return super.isActive() && (!player.level().isClientSide || showInternal);
                }
            });
        }

        // Blueprints: two rows 32-47.
        for (int i = 0; i < 16; i++) {
            // Container positions 18-33 hold the blueprints, one item per slot.
            addSlot(new TabSlot(container, 18 + i, SLOT_X + i % STORAGE_COLUMNS * 18, BLUEPRINT_Y + i / STORAGE_COLUMNS * 18, BLUEPRINTS) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return FabricatorBlockEntity.isBlueprintSlotItem(stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // Output: pickup only - it is what the machine made.
        addSlot(new TabSlot(container, 34, OUTPUT_X, OUTPUT_Y, PRINT_VIEW) {
            // Players may only take from the output.
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return false;
            }
        });

        // Upgrades: on the system view.
        for (int i = 0; i < 4; i++) {
            // The upgrade number 0-3 is captured for mayPlaceUpgrade; the container positions are
            // 35-38.
            int upgrade = i;
            addSlot(new TabSlot(container, 35 + i, SLOT_X + i * 18, UPGRADE_Y, SYSTEM) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    // On the client any stack is accepted; the server's block entity makes the
                    // real decision.
                    return fabricator == null || fabricator.mayPlaceUpgrade(upgrade, stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        // The player's inventory, shown on every view but the print one.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9-35 are the main rows, placed below the machine slots.
                addSlot(new InventorySlot(inventory, column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
            }
        }
        // Hotbar indices 0-8 come last, so they take menu slots 80-88.
        for (int column = 0; column < 9; column++) {
            addSlot(new InventorySlot(inventory, column, INVENTORY_X + column * 18, 210));
        }

        // Registers the nine values for per-tick sync to the client.
        addDataSlots(data);
    }

    /** A slot of the machine, active only on one tab. */
    private class TabSlot extends Slot {
        /**
         * The tab id on which this slot is active.
         */
        private final int shownOn;

        TabSlot(Container container, int index, int x, int y, int shownOn) {
            super(container, index, x, y);
            this.shownOn = shownOn;
        }

        @Override
        public boolean isActive() {
            // Machine slots on other tabs are inactive; their items stay in the container.
            return shown() == shownOn;
        }
    }

    /** A slot of the player's own inventory, off only on the print tab. */
    private class InventorySlot extends Slot {
        InventorySlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean isActive() {
            int shown = shown();
            // Inactive on the print view and on any id outside the three listed tabs.
            return shown == BLUEPRINTS || shown == STORAGE || shown == SYSTEM;
        }
    }

    /** The tab whose slots are active. */
    public int shown() {
        // The client tracks tab locally, while the server uses the last tab id received by button.
        return player.level().isClientSide ? tab : serverTab;
    }

    /**
     * Accessors decode the synced ints. Indices match the ContainerData switch in the constructor.
     */
    public int progress() {
        return data.get(0);
    }

    public FabricatorBlockEntity.Status status() {
        FabricatorBlockEntity.Status[] all = FabricatorBlockEntity.Status.values();
        int ordinal = data.get(1);
        // An ordinal outside the enum falls back to IDLE instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : FabricatorBlockEntity.Status.IDLE;
    }

    public int queued() {
        return data.get(2);
    }

    public int count() {
        return data.get(3);
    }

    public int secondsLeft() {
        return data.get(4);
    }

    public com.sytenia.common.gameplay.machine.MachinePriority priority() {
        var all = com.sytenia.common.gameplay.machine.MachinePriority.values();
        int ordinal = data.get(5);
        // An out-of-range ordinal falls back to DEFAULT.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : com.sytenia.common.gameplay.machine.MachinePriority.DEFAULT;
    }

    public com.sytenia.common.gameplay.machine.MachineUpgrades.RedstoneMode redstoneMode() {
        return com.sytenia.common.gameplay.machine.MachineUpgrades.RedstoneMode.byOrdinal(data.get(6));
    }

    public boolean hasRedstoneCard() {
        return data.get(7) != 0;
    }

    /** What the printing part draws right now. */
    public int powerDraw() {
        // Capped at Short.MAX_VALUE on the server side.
        return data.get(8);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Buttons act only on the server with a real fabricator; the client side returns false.
        if (fabricator == null || !(player.level() instanceof ServerLevel level)) {
            return false;
        }
        if (id >= 0 && id < TABS.length) {
            serverTab = id;
        } else if (id == COUNT_DOWN) {
            count = Math.max(1, count - 1);
        } else if (id == COUNT_UP) {
            count = Math.min(64, count + 1);
        } else if (id == COUNT_DOWN_TEN) {
            count = Math.max(1, count - 10);
        } else if (id == COUNT_UP_TEN) {
            count = Math.min(64, count + 10);
        } else if (id == COUNT_UP_SIXTEEN) {
            count = Math.min(64, count + 16);
        } else if (id >= STORAGE_SCROLL && id <= STORAGE_SCROLL + MAX_STORAGE_SCROLL) {
            // Returns at once without forcing a refresh; the storage list sent does not depend on
            // the scroll.
            storageScroll = id - STORAGE_SCROLL;
            return true;
        } else if (id == PRINT) {
            if (selected != null && !fabricator.isPrinting()) {
                fabricator.start(level, selected, count);
            }
        } else if (id == STOP) {
            fabricator.stop();
        } else if (id >= PRIORITY && id < PRIORITY + com.sytenia.common.gameplay.machine.MachinePriority.values().length) {
            fabricator.setPriority(com.sytenia.common.gameplay.machine.MachinePriority.values()[id - PRIORITY]);
        } else if (id >= REDSTONE && id < REDSTONE
                + com.sytenia.common.gameplay.machine.MachineUpgrades.RedstoneMode.values().length) {
            // Without the card the click is ignored, but it still returns true and forces a
            // refresh.
            if (fabricator.hasRedstoneCard()) {
                fabricator.setRedstoneMode(
                        com.sytenia.common.gameplay.machine.MachineUpgrades.RedstoneMode.values()[id - REDSTONE]);
            }
        } else if (id >= SELECT && id - SELECT < sentCatalogue.size()) {
            selected = sentCatalogue.get(id - SELECT);
        } else {
            return false;
        }
        // Force a fresh snapshot on the next broadcast.
        lastRefresh = Long.MIN_VALUE / 2;
        return true;
    }

    @Override
    public void broadcastChanges() {
        // Slot and data sync run first, on every call, even when the snapshot is skipped.
        super.broadcastChanges();
        // Snapshots are built only on the server, for a ServerPlayer with a real fabricator.
        if (fabricator == null || !(player instanceof ServerPlayer serverPlayer)
                || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        // With a refresh at tick 100, nothing is rebuilt until tick 110.
        if (now - lastRefresh < REFRESH_TICKS) {
            return;
        }
        lastRefresh = now;

        Map<Item, FabricatorBlockEntity.Printable> printables = fabricator.printables(level);
        List<S2CFabricatorPayload.Entry> catalogue = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        printables.forEach((item, printable) -> {
            // items and catalogue grow together, so an index into items is also the catalogue
            // entry's index.
            if (items.size() < MAX_CATALOGUE_LINES) {
                items.add(item);
                // The value is 2 for a printable that uses the network and 1 otherwise.
                catalogue.add(new S2CFabricatorPayload.Entry(
                        new ItemStack(item, FabricatorPlanner.batchSize(level, item)),
                        printable.network() ? 2 : 1));
            }
        });
        // Drops a selection that can no longer be printed, which also empties the materials list.
        if (selected != null && !printables.containsKey(selected)) {
            selected = null;
        }
        // Fetched once and used both for the plan and for the storage view.
        List<FabricatorBlockEntity.Stored> connected = fabricator.connectedContents(level);

        // The materials lines of the selected item.
        List<S2CFabricatorPayload.Material> materials = new ArrayList<>();
        if (selected != null) {
            FabricatorPlanner.Plan plan = fabricator.plan(level, selected, connected);
            // Each item keeps [internal, network, missing] in order of first appearance. Using 4
            // internal and 2 network iron gives [4, 2, 0].
            LinkedHashMap<Item, int[]> lines = new LinkedHashMap<>();
            plan.usedInternal().forEach((item, amount) -> lines.computeIfAbsent(item, key -> new int[3])[0] += amount);
            plan.usedNetwork().forEach((item, amount) -> lines.computeIfAbsent(item, key -> new int[3])[1] += amount);
            plan.missing().forEach((item, amount) -> lines.computeIfAbsent(item, key -> new int[3])[2] += amount);
            lines.forEach((item, amounts) -> materials.add(new S2CFabricatorPayload.Material(
                    new ItemStack(item), amounts[0], amounts[1], amounts[2])));
        }

        // The storage view walks the same entries and folds them per
        // item and components.
        List<S2CFabricatorPayload.Entry> storage = new ArrayList<>();
        // The storage list is built only while the storage tab is open; otherwise an empty list is
        // sent.
        if (serverTab == STORAGE) {
            LinkedHashMap<Item, List<ItemStack>> totals = new LinkedHashMap<>();
            for (FabricatorBlockEntity.Stored entry : connected) {
                List<ItemStack> same = totals.computeIfAbsent(entry.stack().getItem(), item -> new ArrayList<>());
                boolean merged = false;
                for (ItemStack held : same) {
                    if (ItemStack.isSameItemSameComponents(held, entry.stack())) {
                        // Adds in long and caps at Integer.MAX_VALUE, so huge totals stay at the
                        // maximum instead of wrapping.
                        held.setCount((int) Math.min(Integer.MAX_VALUE,
                                (long) held.getCount() + entry.stack().getCount()));
                        merged = true;
                        break;
                    }
                }
                if (!merged) {
                    // A copy, so later merges change the snapshot and not the stored entry's
                    // stack.
                    same.add(entry.stack().copy());
                }
            }
            for (List<ItemStack> list : totals.values()) {
                for (ItemStack stack : list) {
                    if (storage.size() < MAX_STORAGE_LINES) {
                        // Each line carries a one-item stack with its total as the value.
                        storage.add(new S2CFabricatorPayload.Entry(stack.copyWithCount(1), stack.getCount()));
                    }
                }
            }
        }

        ItemStack printing = fabricator.target() == null ? ItemStack.EMPTY : new ItemStack(fabricator.target());
        // -1 when nothing is selected or the item fell beyond the catalogue cap.
        int selectedIndex = selected == null ? -1 : items.indexOf(selected);
        // The hash covers everything the payload shows; if it matches the last one sent, nothing
        // is sent.
        int hash = Objects.hash(items, selectedIndex, materialsHash(materials),
                printing.getItem(), entriesHash(storage), entriesHash(catalogue));
        if (hash == sentHash) {
            return;
        }
        sentHash = hash;
        // Updated only when a payload goes out, so selection ids always refer to the client's
        // current list.
        sentCatalogue = List.copyOf(items);
        Human.MOD.networking().sendToClient(serverPlayer, new S2CFabricatorPayload(
                containerId, catalogue, selectedIndex, materials, printing, storage));
    }

    /**
     * Folds item and amounts in list order, so equal lines in the same order hash the same.
     */
    private static int materialsHash(List<S2CFabricatorPayload.Material> lines) {
        int hash = 1;
        for (S2CFabricatorPayload.Material line : lines) {
            hash = 31 * hash + Objects.hash(line.stack().getItem(), line.internal(), line.network(), line.missing());
        }
        return hash;
    }

    /**
     * Hashes only the item and value of each entry, in list order.
     */
    private static int entriesHash(List<S2CFabricatorPayload.Entry> lines) {
        int hash = 1;
        for (S2CFabricatorPayload.Entry line : lines) {
            hash = 31 * hash + Objects.hash(line.stack().getItem(), line.value());
        }
        return hash;
    }

    /**
     * Shift-click. Returning EMPTY ends vanilla's repeat loop, while returning the original copy
     * reports that a move happened.
     */
    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Menu slots below 53 belong to the machine. They move into the inventory from its last
        // slot backwards.
        if (index < MENU_FIRST_INVENTORY) {
            // Machine -> inventory, whatever tab is open.
            if (!moveItemStackTo(stack, MENU_FIRST_INVENTORY, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (shown() == BLUEPRINTS && FabricatorBlockEntity.isBlueprintSlotItem(stack)) {
            if (!moveItemStackTo(stack, MENU_FIRST_BLUEPRINT, MENU_OUTPUT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (shown() == SYSTEM) {
            if (!moveItemStackTo(stack, MENU_FIRST_UPGRADE, MENU_FIRST_INVENTORY, false)) {
                return ItemStack.EMPTY;
            }
        } else if (fabricator != null) {
            // Straight into the storage.
            int before = stack.getCount();
            ItemStack left = fabricator.insertIntoStorage(stack.copy());
            if (left.getCount() == before) {
                return ItemStack.EMPTY;
            }
            stack.setCount(left.getCount());
        } else if (!moveItemStackTo(stack, 0, STORAGE_SHOWN, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved, so EMPTY stops the loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The client is always valid. On the server the block must still exist and be in the
        // player's level within 4 blocks of reach.
        return fabricator == null || (!fabricator.isRemoved()
                && fabricator.getLevel() == player.level()
                && player.canInteractWithBlock(fabricator.getBlockPos(), 4));
    }

    /**
     * Exposes the block entity's getSlot and setSlot as a 69-position Container for the
     * server-side slots.
     */
    private static final class FabricatorContainer implements Container {
        private final FabricatorBlockEntity fabricator;

        private FabricatorContainer(FabricatorBlockEntity fabricator) {
            this.fabricator = fabricator;
        }

        @Override
        public int getContainerSize() {
            return 69;
        }

        @Override
        public boolean isEmpty() {
            return fabricator.isEmpty();
        }

        @Override
        public @NotNull ItemStack getItem(int slot) {
            return fabricator.getSlot(slot);
        }

        @Override
        public @NotNull ItemStack removeItem(int slot, int amount) {
            // split takes up to amount from the stack. The rest, or EMPTY when nothing remains, is
            // written back through setSlot.
            ItemStack stack = getItem(slot);
            if (stack.isEmpty() || amount <= 0) {
                return ItemStack.EMPTY;
            }
            ItemStack taken = stack.split(amount);
            setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
            return taken;
        }

        @Override
        public @NotNull ItemStack removeItemNoUpdate(int slot) {
            // Returns the whole stack and clears the position.
            ItemStack stack = getItem(slot);
            setItem(slot, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int slot, @NotNull ItemStack stack) {
            fabricator.setSlot(slot, stack);
        }

        @Override
        public void setChanged() {
            fabricator.setChanged();
        }

        @Override
        public boolean stillValid(@NotNull Player player) {
            // Depends only on the block entity existing; reach is checked in the menu's
            // stillValid.
            return !fabricator.isRemoved();
        }

        @Override
        public void clearContent() {
        }
    }
}
