/*
 * Builds the quarry terminal's container menu on both sides. The server instance wraps the block
 * entity's own containers and reads its state live, while the client instance wraps empty buffers
 * that vanilla slot syncing fills. Slots are registered in a fixed order: a 32-slot scrolling
 * window over storage, then frames, upgrades, one enchant slot, fills, and the player inventory
 * twice. The FIRST_* constants index into that order. Tabs hide slots only on the client, and
 * button ids encode every command the screen sends, which clickMenuButton decodes and forwards to
 * the terminal. State flows one way, from the terminal through ContainerData slots, with wide
 * counters split into 16-bit halves.
 */
package com.sytenia.common.gameplay.quarry;

import com.sytenia.common.registry.init.HumanQuarry;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu of the quarry terminal: tabbed slots over its storage, frames, upgrades, enchants and fills,
 * plus the terminal's state as synced data slots.
 */
public class QuarryTerminalMenu extends AbstractContainerMenu {
    public static final int GUI_WIDTH = 296;
    public static final int GUI_HEIGHT = 236;

    /** The terminal's tabs. */
    public static final int TAB_WORK_AREA = 0;
    public static final int TAB_SETTINGS = 1;
    public static final int TAB_PROGRESS = 2;
    public static final int TAB_STORAGE = 3;

    /** Scrolled storage view. */
    public static final int VIEW_COLUMNS = 8;
    public static final int VIEW_ROWS = 4;
    /**
     * With 8 columns and 4 visible rows, a top row of 12 shows rows 12 to 15, which ends at
     * storage index 15 * 8 + 7 = 127, the last of the client's 128 buffer slots.
     */
    public static final int MAX_SCROLL = 12;
    public static final int STORAGE_X = 17;
    public static final int STORAGE_Y = 69;

    /** Work area and filler slots. */
    public static final int FRAMES_X = 185;
    public static final int FRAMES_Y = 146;
    public static final int UPGRADES_X = 17;
    public static final int UPGRADES_Y = 153;
    /** Player inventory positions on the storage and progress tabs. */
    public static final int STORAGE_INVENTORY_X = 17;
    public static final int PROGRESS_INVENTORY_X = 118;
    public static final int INVENTORY_Y = 146;
    public static final int HOTBAR_Y = 204;

    /** Button ids.*/
    public static final int BUTTON_START = 1;
    public static final int BUTTON_STOP = 2;
    public static final int BUTTON_SCROLL = 10;   // + row, 0..MAX_SCROLL
    /** Plus option ordinal * 10 + choice.*/
    public static final int BUTTON_SETTING = 100;
    public static final int BUTTON_CONFIRM = 3;
    public static final int BUTTON_EDIT = 4;
    public static final int BUTTON_RETRACT = 5;
    public static final int BUTTON_BOTTOM = 40;   // + step index
    public static final int BUTTON_CELL = 300;    // + cell index, row * 7 + column
    public static final int BUTTON_REFILL_START = 6;
    public static final int BUTTON_REFILL_STOP = 7;
    public static final int BUTTON_REFILL_MIN = 50;  // + step index
    public static final int BUTTON_REFILL_MAX = 60;
    /**
     * Shared by the bottom, refill-min and refill-max buttons, where the offset from the base id
     * picks the step; for example, id 41 moves the bottom by -1 and id 52 moves the refill minimum
     * by +1.
     */
    private static final int[] BOTTOM_STEPS = {-10, -1, 1, 10};

    private static final int VIEW_SLOTS = VIEW_COLUMNS * VIEW_ROWS;
    private static final int FIRST_FRAME = VIEW_SLOTS;
    /**
     * Fixed indices into the constructor's slot order: 32 view slots (0 to 31), 9 frames (32 to
     * 40), 4 upgrades (41 to 44), the enchant slot (45) and 9 fills (46 to 54). Changing any slot
     * count means updating these literals.
     */
    private static final int FIRST_UPGRADE = 41;
    public static final int FIRST_ENCHANT = 45;
    public static final int ENCHANTS_X = 17;
    public static final int ENCHANTS_Y = 193;
    public static final int FIRST_FILL = 46;
    public static final int FILL_X = 178;
    public static final int FILL_Y = 107;

    /**
     * The storage-tab inventory copy spans 55 to 90; the progress-tab copy follows at 91 to 126
     * and has no constant of its own.
     */
    private static final int FIRST_INVENTORY = 55;
    private static final int INVENTORY_SLOTS = 36;

    /** Data slot indices, synced server to client. */
    public static final int DATA_STATUS = 0;
    public static final int DATA_RUNNING = 1;
    public static final int DATA_SCREEN = 2;
    public static final int DATA_USED = 3;
    public static final int DATA_FRAMES = 4;
    public static final int DATA_SECONDS = 5;
    public static final int DATA_EDITION = 6;
    public static final int DATA_SETTINGS = 7;             // + Option ordinal
    /**
     * Settings take one slot per option starting at index 7, so every index from here on shifts
     * with the number of options.
     */
    public static final int DATA_PROBLEM = 7 + QuarrySettings.Option.values().length;
    public static final int DATA_CONFIRMED = DATA_PROBLEM + 1;
    public static final int DATA_FRAME_STATE = DATA_PROBLEM + 2;
    public static final int DATA_NEEDED = DATA_PROBLEM + 3;
    public static final int DATA_IN_PLACE = DATA_PROBLEM + 4;
    public static final int DATA_BLOCKED = DATA_PROBLEM + 5;
    public static final int DATA_START_Y = DATA_PROBLEM + 6;
    public static final int DATA_BOTTOM_Y = DATA_PROBLEM + 7;
    public static final int DATA_SELECTION = DATA_PROBLEM + 8;
    /** Work area map: one slot per cell of the 7 x 7 grid. */
    public static final int DATA_MAP = DATA_PROBLEM + 9;
    /**
     * The 49 map slots, one per cell of the 7 x 7 grid, come before the mining block.
     */
    public static final int DATA_MINING = DATA_MAP + 49;
    public static final int DATA_CHUNK = DATA_MINING;
    public static final int DATA_CHUNKS = DATA_MINING + 1;
    public static final int DATA_LAYER_Y = DATA_MINING + 2;
    public static final int DATA_LAYERS_LEFT = DATA_MINING + 3;
    public static final int DATA_LAYERS_TOTAL = DATA_MINING + 4;
    /**
     * Counters wider than 16 bits travel as a LO/HI pair that wide() rejoins.
     */
    public static final int DATA_MINED_LO = DATA_MINING + 5;
    public static final int DATA_MINED_HI = DATA_MINING + 6;
    public static final int DATA_ENERGY = DATA_MINING + 7;
    public static final int DATA_LAYER_OF_CHUNK = DATA_MINING + 8;
    public static final int DATA_LAYERS_PER_CHUNK = DATA_MINING + 9;
    public static final int DATA_TANK = DATA_MINING + 10;
    public static final int DATA_TANK_FLUID = DATA_MINING + 11;
    public static final int DATA_FILL_RUNNING = DATA_MINING + 12;
    public static final int DATA_REFILL_MIN = DATA_MINING + 13;
    public static final int DATA_REFILL_MAX = DATA_MINING + 14;
    public static final int DATA_FILL_CHUNK = DATA_MINING + 15;
    public static final int DATA_FILL_LAYER_OF = DATA_MINING + 16;
    public static final int DATA_FILL_LAYERS = DATA_MINING + 17;
    public static final int DATA_FILL_Y = DATA_MINING + 18;
    public static final int DATA_PLACED_LO = DATA_MINING + 19;
    public static final int DATA_PLACED_HI = DATA_MINING + 20;
    public static final int DATA_FILL_LEFT = DATA_MINING + 21;
    public static final int DATA_FILL_TOTAL = DATA_MINING + 22;
    public static final int DATA_FILL_SLOT = DATA_MINING + 23;
    public static final int DATA_ON_HAND = DATA_MINING + 24;
    public static final int DATA_REFILL_ON = DATA_MINING + 25;

    /**
     * Both the client's SimpleContainerData and the server view report this count, so data indices
     * line up on both sides.
     */
    private static final int DATA_COUNT = DATA_MINING + 26;

    /**
     * Null on the client, so every terminal == null test in this class means client side.
     */
    @Nullable
    private final QuarryTerminalBlockEntity terminal;
    private final ContainerData data;
    private final ScrolledView view;
    /**
     * Client-only state: nothing sends it to the server, and on the server isActive ignores it.
     */
    private int tab = TAB_PROGRESS;

    /** Client side: slots over local buffers, real contents live on the server. */
    public QuarryTerminalMenu(int containerId, Inventory inventory) {
        // These buffers match the sizes of the server layout so slot indices agree; their contents
        // arrive through the server's slot sync.
        this(containerId, inventory, null, new SimpleContainer(128),
                new SimpleContainer(9),
                new SimpleContainer(4),
                new SimpleContainer(1),
                new SimpleContainer(9),
                new SimpleContainerData(DATA_COUNT));
    }

    /** Server side: slots over the block entity's own containers. */
    public QuarryTerminalMenu(int containerId, Inventory inventory, QuarryTerminalBlockEntity terminal) {
        this(containerId, inventory, terminal, terminal.storage(), terminal.frames(), terminal.upgrades(),
                terminal.enchants(), terminal.fills(), null);
        // Paired with closedBy in removed, once per server menu.
        terminal.openedBy();
    }

    private QuarryTerminalMenu(int containerId, Inventory inventory, @Nullable QuarryTerminalBlockEntity terminal,
                               Container storage, Container frames, Container upgrades,
                               Container enchants, Container fills, @Nullable ContainerData clientData) {
        super(HumanQuarry.QUARRY_TERMINAL_MENU.get(), containerId);
        this.terminal = terminal;
        // The server reads live values from the terminal; the client gets a plain array that
        // synced updates write into.
        this.data = clientData != null ? clientData : serverData(terminal);
        this.view = new ScrolledView(storage);

        for (int row = 0; row < VIEW_ROWS; row++) {
            for (int column = 0; column < VIEW_COLUMNS; column++) {
                // The storage window refuses placement, so items can only be taken out of storage
                // through this menu.
                addSlot(new TabSlot(view, column + row * VIEW_COLUMNS,
                        STORAGE_X + column * 18, STORAGE_Y + row * 18, TAB_STORAGE) {
                    @Override
                    public boolean mayPlace(@NotNull ItemStack stack) {
                        return false;
                    }
                });
            }
        }
        // Frames form a 3 x 3 grid; for example, slot 4 sits at (185 + 18, 146 + 18) = (203, 164).
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new TabSlot(frames, slot,
                    FRAMES_X + slot % 3 * 18, FRAMES_Y + slot / 3 * 18, TAB_STORAGE) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return QuarryTerminalBlockEntity.isFrame(stack);
                }
            });
        }
        for (int slot = 0; slot < 4; slot++) {
            // Captured so the terminal can judge each upgrade slot separately.
            final int upgradeSlot = slot;
            addSlot(new TabSlot(upgrades, slot,
                    UPGRADES_X + slot % 2 * 18, UPGRADES_Y + slot / 2 * 18, TAB_PROGRESS) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    // The client accepts anything here and leaves the decision to the server,
                    // whose check asks the terminal.
                    return terminal == null || terminal.mayPlaceUpgrade(upgradeSlot, stack);
                }

                @Override
                public int getMaxStackSize() {
                    // Each upgrade slot holds a single item.
                    return 1;
                }
            });
        }
        for (int slot = 0; slot < 1; slot++) {
            addSlot(new TabSlot(enchants, slot, ENCHANTS_X, ENCHANTS_Y + slot * 18, TAB_PROGRESS) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return QuarryTerminalBlockEntity.mayPlaceEnchant(stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        // The fill slots live on the settings tab, which has no inventory slots.
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new TabSlot(fills, slot,
                    FILL_X + slot % 3 * 18, FILL_Y + slot / 3 * 18, TAB_SETTINGS) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return QuarryFiller.isFill(stack);
                }
            });
        }
        // The same player inventory is added twice at different x positions, once for the storage
        // tab and once for the progress tab; on the client each copy is active only on its own
        // tab.
        addInventory(inventory, STORAGE_INVENTORY_X, TAB_STORAGE);
        addInventory(inventory, PROGRESS_INVENTORY_X, TAB_PROGRESS);
        // Registered after the slots; this adds DATA_COUNT data slots that the server pushes to
        // the client when values change.
        addDataSlots(data);
    }

    private void addInventory(Inventory inventory, int x, int onTab) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Container indices 9 to 35 are the three main rows. The hotbar (0 to 8) is added
                // after them, so it sits last within each copy.
                addSlot(new TabSlot(inventory, column + row * 9 + 9, x + column * 18, INVENTORY_Y + row * 18, onTab));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new TabSlot(inventory, column, x + column * 18, HOTBAR_Y, onTab));
        }
    }

    /** Slot shown only on its own tab on the client; on the server every slot stays active. */
    private class TabSlot extends Slot {
        private final int onTab;

        TabSlot(Container container, int slot, int x, int y, int onTab) {
            super(container, slot, x, y);
            this.onTab = onTab;
        }

        @Override
        public boolean isActive() {
            // The tab check only matters when terminal is null. TAB_WORK_AREA has no slots, so
            // every slot is hidden on that tab.
            return terminal != null || tab == onTab;
        }
    }

    /** Windows the storage onto the 32 visible slots, one row of 8 per scroll step. */
    private static final class ScrolledView implements Container {
        private final Container storage;
        /**
         * The top visible row, set by the scroll buttons on the server and by scrollTo on the
         * client.
         */
        private int row;

        ScrolledView(Container storage) {
            this.storage = storage;
        }

        private int index(int slot) {
            // Example: slot 5 with row 2 maps to storage index 2 * 8 + 5 = 21.
            return row * VIEW_COLUMNS + slot;
        }

        @Override
        public int getContainerSize() {
            return VIEW_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            // Reports on the whole storage, not only the visible window.
            return storage.isEmpty();
        }

        @Override
        public @NotNull ItemStack getItem(int slot) {
            return storage.getItem(index(slot));
        }

        @Override
        public @NotNull ItemStack removeItem(int slot, int amount) {
            return storage.removeItem(index(slot), amount);
        }

        @Override
        public @NotNull ItemStack removeItemNoUpdate(int slot) {
            return storage.removeItemNoUpdate(index(slot));
        }

       @Override
        public void setItem(int slot, @NotNull ItemStack stack) {
            storage.setItem(index(slot), stack);
        }

        @Override
        public void setChanged() {
            storage.setChanged();
        }

      @Override
        public boolean stillValid(@NotNull Player player) {
            // The menu's own stillValid already covers distance and removal.
            return true;
        }

        @Override
        public void clearContent() {
        }
    }

    private static ContainerData serverData(QuarryTerminalBlockEntity terminal) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Ranges are tested from the highest start downward, so each >= test needs only a
                // lower bound: mining and fill fields, then the map, then the problem block, then
                // settings, then the fixed fields below 7.
                if (index >= DATA_MINING) {
                    return switch (index - DATA_MINING) {
                        case 0 -> terminal.miningChunk();
                        case 1 -> terminal.areaChunksForRender().size();
                        case 2 -> terminal.miningLayerY();
                        case 3 -> terminal.layersLeft();
                        case 4 -> terminal.layersTotal();
                        // The low half of the mined count; for example, 70000 gives 4464 here and
                        // 1 in the next slot.
                        case 5 -> terminal.blocksMined() & 0xFFFF;
                        case 6 -> terminal.blocksMined() >>> 16;
                        case 7 -> terminal.energyPercent();
                        case 8 -> terminal.layerOfChunk();
                        case 9 -> terminal.layersPerChunk();
                        case 10 -> terminal.tankTenths();
                        case 11 -> terminal.tankFluidId();
                        case 12 -> terminal.isFillRunning() ? 1 : 0;
                        case 13 -> terminal.refillMin();
                        case 14 -> terminal.refillMax();
                        case 15 -> terminal.fillChunk();
                        case 16 -> terminal.fillLayerOfChunk();
                        case 17 -> terminal.fillLayersPerChunk();
                        case 18 -> terminal.fillLayerY();
                        case 19 -> terminal.blocksPlaced() & 0xFFFF;
                        case 20 -> terminal.blocksPlaced() >>> 16;
                        case 21 -> terminal.fillLayersLeft();
                        case 22 -> terminal.fillLayersTotal();
                        case 23 -> terminal.fillSlot();
                        case 24 -> terminal.fillOnHand();
                        // Offset 25 lands here, as does any index past the table.
                        default -> terminal.refillEnabled() ? 1 : 0;
                    };
                }
                if (index >= DATA_MAP) {
                    return terminal.mapCell(index - DATA_MAP);
                }
                if (index >= DATA_PROBLEM) {
                    return switch (index - DATA_PROBLEM) {
                        case 0 -> terminal.problem();
                        case 1 -> terminal.isConfirmed() ? 1 : 0;
                        case 2 -> terminal.frameState().ordinal();
                        case 3 -> terminal.framesNeeded();
                        case 4 -> terminal.framesInPlace();
                        case 5 -> terminal.blockedCount();
                        case 6 -> terminal.startY();
                        case 7 -> terminal.bottomY();
                        default -> terminal.selection();
                    };
                }
                if (index >= DATA_SETTINGS) {
                    // Index DATA_SETTINGS + k reads option k, matching setting() on the client.
                    return terminal.settings().get(QuarrySettings.Option.values()[index - DATA_SETTINGS]);
                }
                return switch (index) {
                    case DATA_STATUS -> terminal.status().ordinal();
                    case DATA_RUNNING -> terminal.isRunning() ? 1 : 0;
                    case DATA_SCREEN -> terminal.screen().ordinal();
                    case DATA_USED -> terminal.usedStorageSlots();
                    case DATA_FRAMES -> terminal.frameCount();
                    case DATA_SECONDS -> terminal.secondsPerLayer();
                    case DATA_EDITION -> terminal.edition().ordinal();
                    default -> 0;
                };
            }

            // Writes are dropped; every value is recomputed from the terminal on each read.
            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    /** The menu reads the terminal's state back through synced data slots. */
    public int data(int index) {
        return data.get(index);
    }

    /** Two synced slots joined: a data slot carries only 16 bits. */
    public int wide(int lowIndex, int highIndex) {
        // Masking both halves removes any sign extension from 16-bit syncing. For halves 4464 and
        // 1, the result is 1 << 16 | 4464 = 70000.
        return (data.get(lowIndex) & 0xFFFF) | ((data.get(highIndex) & 0xFFFF) << 16);
    }

    public QuarryTerminalBlockEntity.Status status() {
        QuarryTerminalBlockEntity.Status[] values = QuarryTerminalBlockEntity.Status.values();
        // Clamping maps an out-of-range synced ordinal to the first or last constant instead of
        // throwing.
        return values[Math.clamp(data.get(DATA_STATUS), 0, values.length - 1)];
    }

    public QuarryEdition edition() {
        QuarryEdition[] values = QuarryEdition.values();
        return values[Math.clamp(data.get(DATA_EDITION), 0, values.length - 1)];
    }

    public int setting(QuarrySettings.Option option) {
        return data.get(DATA_SETTINGS + option.ordinal());
    }

    /** First visible storage row, 0..MAX_SCROLL.*/
    public int scrollRow() {
        return view.row;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int tab() {
        return tab;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player,  int id) {
        // Handled before the client check, so the row changes on whichever side runs this. On the
        // server, broadcastChanges resends the view slots, which now point at different storage
        // indices; for example, id 15 shows rows 5 to 8.
        if (id >= BUTTON_SCROLL && id <= BUTTON_SCROLL + MAX_SCROLL) {
            view.row = id - BUTTON_SCROLL;
            broadcastChanges();
            return true;
        }
        // Every command below needs the block entity, so the client menu reports them as
        // unhandled.
        if (terminal == null) return false;
        if (id == BUTTON_START || id == BUTTON_STOP) {
            terminal.setRunning(id == BUTTON_START);
            return true;
        }
        if (id == BUTTON_REFILL_START || id == BUTTON_REFILL_STOP) {
            terminal.setRefilling(id == BUTTON_REFILL_START);
            return true;
        }
        if (id >= BUTTON_REFILL_MIN && id < BUTTON_REFILL_MIN + BOTTOM_STEPS.length) {
            terminal.moveRefillMin(BOTTOM_STEPS[id - BUTTON_REFILL_MIN]);
            return true;
        }
        if (id >= BUTTON_REFILL_MAX && id < BUTTON_REFILL_MAX + BOTTOM_STEPS.length) {
            terminal.moveRefillMax(BOTTOM_STEPS[id - BUTTON_REFILL_MAX]);
            return true;
        }
        if (id == BUTTON_CONFIRM) { terminal.confirm(); return true; }
        if (id == BUTTON_EDIT) { terminal.unconfirm(); return true; }
        if (id == BUTTON_RETRACT) { terminal.retract(); return true; }
        if (id >= BUTTON_BOTTOM && id < BUTTON_BOTTOM + BOTTOM_STEPS.length) {
            terminal.moveBottom(BOTTOM_STEPS[id - BUTTON_BOTTOM]);
            return true;
        }
        if (id >= BUTTON_CELL && id < BUTTON_CELL + 49) {
            // The cell is stored row first: id 317 gives cell 17, which toggles row 2, column 3.
            int cell = id - BUTTON_CELL;
            terminal.toggleCell(cell / 7,
                    cell % 7);
            return true;
        }
        if (id >= BUTTON_SETTING && id < BUTTON_CELL) {
            QuarrySettings.Option[] options = QuarrySettings.Option.values();
            int option = (id - BUTTON_SETTING) / 10;
            int choice = (id - BUTTON_SETTING) % 10;
            // An option number past the enum is consumed without effect, and settingsChanged runs
            // only when the settings accept the choice.
            if (option < options.length && terminal.settings().set(options[option], choice)) {
                terminal.settingsChanged();
            }
            return true;
        }
        return false;
    }

   public void scrollTo(int row) {
        // Moves only the local window; the server's window moves only through BUTTON_SCROLL + row.
        this.view.row = Math.clamp(row, 0, MAX_SCROLL);
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        // Returning EMPTY tells the caller nothing moved, which ends repeated shift-click moves.
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // The return value is the stack as it was before the move.
        ItemStack original = stack.copy();

        // Terminal slots (0 to 54) go to the storage-tab inventory copy. Filling in reverse puts
        // items into that copy's hotbar (82 to 90) first.
        if (index < FIRST_INVENTORY) {
            if (!moveItemStackTo(stack, FIRST_INVENTORY, FIRST_INVENTORY + INVENTORY_SLOTS, true)) {
                return ItemStack.EMPTY;
            }
        } else if (QuarryTerminalBlockEntity.isFrame(stack)) {
            if (!moveItemStackTo(stack, FIRST_FRAME, FIRST_UPGRADE, false)) {
                return ItemStack.EMPTY;
            }
        } else if (QuarryFiller.isFill(stack)) {
            if (!moveItemStackTo(stack, FIRST_FILL, FIRST_INVENTORY, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, FIRST_UPGRADE, FIRST_FILL, false)) {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrinks the stack in place. An empty remainder clears the source slot,
        // which for a view slot clears the mapped storage index.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // && binds tighter than ||, so the client menu is always valid. The server menu needs the
        // terminal still present and the player within 8 blocks (64 = 8 squared) of the block's
        // center.
        return terminal == null || !terminal.isRemoved()
                && player.distanceToSqr(terminal.getBlockPos().getCenter()) <= 64.0;
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        // Only server menus called openedBy, so only they report closing.
        if (terminal != null) {
            terminal.closedBy();
        }
    }
}
