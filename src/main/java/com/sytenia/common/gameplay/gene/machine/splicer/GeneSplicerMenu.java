/*
 * Runs the screen for one gene splicer. It has five tube slots, a syringe slot, two take-only
 * output slots, the player's inventory and six synced integers. On the server it wraps a
 * GeneSplicerBlockEntity: the machine's container backs the slots and ServerData reads the
 * machine's state live. On the client it gets a plain 8-slot container and a data array, which
 * vanilla data-slot syncing fills in. Each broadcastChanges call counts down a timer and rebuilds
 * the NetworkTubeList for the machine's position every 20 calls. A pull moves one listed tube into
 * the machine and forces a rebuild on the next broadcast.
 */
package com.sytenia.common.gameplay.gene.machine.splicer;

import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageNetwork;
import com.sytenia.common.gameplay.gene.machine.storage.NetworkTubeList;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.registry.init.HumanGeneSplicer;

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
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneSplicerMenu extends AbstractContainerMenu implements NetworkTubeList.Menu {

    public static final int SCREEN_WIDTH = 384;
    public static final int SCREEN_HEIGHT = 334;

    /**
     * Ids accepted by clickMenuButton; any other id is rejected with false.
     */
    public static final int BUTTON_START_STOP = 0;
    public static final int BUTTON_AUTO = 1;

    /**
     * Indices into the synced ContainerData; the three boolean states are sent as 1 or 0.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_RUN_TICKS = 1;
    public static final int DATA_RUNNING = 2;
    public static final int DATA_SUPPLIED = 3;
    public static final int DATA_AUTO = 4;
    /** Blocker code: 0 EMPTY, 1 TOO_MANY, 2 DUPLICATE, 3 SECOND_MUTATION, 4 NOT_A_TUBE, 5 NO_SYRINGE, 6 OUT_FULL, 7 EMPTIES_FULL, 8 other; -1 none. */
    public static final int DATA_BLOCKER = 5;

    /**
     * Must cover indices 0 to 5, since both the client's SimpleContainerData and
     * ServerData.getCount are sized by it.
     */
    private static final int DATA_COUNT = 6;
    /**
     * Machine container layout: 0-4 tubes, 5 syringe, 6-7 outputs. Menu slot indices below this
     * are machine slots and the rest are player inventory.
     */
    private static final int MACHINE_SLOTS = 8;

    private final Container items;
    private final ContainerData data;
    @Nullable
    private final GeneSplicerBlockEntity machine;
    private final Player player;
    private final NetworkTubeList network = new NetworkTubeList();
    /**
     * Starts at 0, so the first broadcastChanges counts down to -1 and refreshes at once.
     */
    private int refreshTimer;

    /**
     * Client constructor: an unbacked container and a data array, which server sync overwrites.
     */
    public GeneSplicerMenu(int windowId, Inventory inventory) {
        this(windowId, inventory, new SimpleContainer(MACHINE_SLOTS), new SimpleContainerData(DATA_COUNT), null);
    }

    /**
     * Server constructor: passing null data makes the private constructor build a ServerData over
     * this machine.
     */
    public GeneSplicerMenu(int windowId, Inventory inventory, GeneSplicerBlockEntity machine) {
        this(windowId, inventory, machine.items(), null, machine);
    }

    private GeneSplicerMenu(int windowId, Inventory inventory, Container items, @Nullable ContainerData clientData,
            @Nullable GeneSplicerBlockEntity machine) {
        super(HumanGeneSplicer.MENU.get(), windowId);
        this.items = items;
        this.machine = machine;
        this.player = inventory.player;
        this.data = clientData != null ? clientData : new ServerData();
        // Tube slots sit 22 pixels apart, so x runs 11, 33, 55, 77, 99; each holds one item that
        // GeneTubeItem.read recognises.
        for (int i = 0; i < 5; i++) {
            addSlot(new Slot(items, i, 11 + i * 22, 57) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return GeneTubeItem.read(stack) != null;
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        addSlot(new Slot(items, 5, 121, 57) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return GeneSplicerBlockEntity.isEmptySyringe(stack);
            }
        });
        // Output slots 6 and 7 refuse any insert, so players can only take from them.
        addSlot(takeOnly(6, 155, 57));
        addSlot(takeOnly(7, 165, 167));
        // Main inventory indices 9-35 become menu slots 8-34, with the hotbar (inventory 0-8)
        // after them as menu slots 35-43.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 11 + column * 18, 225 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 11 + column * 18, 283));
        }
        // Registers the data for per-tick syncing; on the client these values are written from
        // server packets.
        addDataSlots(data);
    }

    private Slot takeOnly(int index, int x, int y) {
        return new Slot(items, index, x, y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return false;
            }
        };
    }

    public Container items() {
        return items;
    }

    public int data(int index) {
        return data.get(index);
    }

    public void setLabel(String label) {
        if (machine != null) {
            machine.setLabel(label);
        }
    }

    public String label() {
        return machine == null ? "" : machine.label();
    }

    /**
     * Computes each synced value from the machine on demand, so nothing has to be stored in the
     * menu; with no machine every index reads 0.
     */
    private final class ServerData implements ContainerData {
        @Override
        public int get(int index) {
            if (machine == null) {
                return 0;
            }
            return switch (index) {
                case DATA_PROGRESS -> machine.progress();
                case DATA_RUN_TICKS -> machine.runTicks();
                case DATA_RUNNING -> machine.isRunning() ? 1 : 0;
                case DATA_SUPPLIED -> machine.isSupplied() ? 1 : 0;
                case DATA_AUTO -> machine.isAutoStart() ? 1 : 0;
                // Maps the machine's blocker name to the small integer code documented on
                // DATA_BLOCKER; any unlisted name becomes 8.
                case DATA_BLOCKER -> {
                    String blocker = machine.blocker();
                    yield blocker == null ? -1
                            : switch (blocker) {
                                case "EMPTY" -> 0;
                                case "TOO_MANY" -> 1;
                                case "DUPLICATE" -> 2;
                                case "SECOND_MUTATION" -> 3;
                                case "NOT_A_TUBE" -> 4;
                                case "NO_SYRINGE" -> 5;
                                case "OUT_FULL" -> 6;
                                case "EMPTIES_FULL" -> 7;
                                default -> 8;
                            };
                }
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }

    @Override
    public void broadcastChanges() {
        // Countdown example: after a refresh the timer is 20, the next 19 calls take it to 1, and
        // the 20th reaches 0 and refreshes again.
        if (machine != null && --refreshTimer <= 0) {
            refreshTimer = 20;
            // Only a server level with a server player can rebuild the list; otherwise the timer
            // still resets.
            if (machine.getLevel() instanceof ServerLevel level && player instanceof ServerPlayer serverPlayer) {
                network.refresh(level, machine.getBlockPos(), serverPlayer);
            }
        }
        super.broadcastChanges();
    }

    /** Pulls the listed tube at {@code index} from its storage into the machine. */
    @Override
    public void pull(int index) {
        // A null storage means the index is not in the current list, and the pull does nothing.
        GeneStorageNetwork.Member storage = network.storage(index);
        if (machine != null && storage != null) {
            machine.pullFrom(storage, network.slot(index));
            // The list no longer matches storage after a pull, so it is invalidated and the timer
            // is zeroed to rebuild on the next broadcast.
            network.invalidate();
            refreshTimer = 0;
        }
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        if (machine == null) {
            return false;
        }
        switch (id) {
            case BUTTON_START_STOP -> {
                if (machine.isRunning()) {
                    machine.stop();
                } else {
                    machine.start();
                }
            }
            case BUTTON_AUTO -> machine.setAutoStart(!machine.isAutoStart());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        // Shift-click routing: machine slots empty into the player inventory, syringes go only to
        // slot 5, and tubes go one at a time into the first empty tube slot.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        final ItemStack copy = stack.copy();
        if (index < MACHINE_SLOTS) {
            // The last argument, true, fills from the end of the player range, so the hotbar is
            // tried before the main inventory.
            if (!moveItemStackTo(stack, MACHINE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (GeneSplicerBlockEntity.isEmptySyringe(stack)) {
            if (!moveItemStackTo(stack, 5, 6, false)) {
                return ItemStack.EMPTY;
            }
        } else if (GeneTubeItem.read(stack) != null) {
            boolean moved = false;
            for (int target = 0; target < 5; target++) {
                if (!slots.get(target).hasItem()) {
                    // Sets the slot directly rather than through moveItemStackTo, so the tube
                    // check above decides acceptance. Only one item is split off, matching the
                    // slot's limit of 1.
                    slots.get(target).setByPlayer(stack.split(1));
                    moved = true;
                    break;
                }
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; otherwise it is marked changed so the smaller count
        // syncs.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The client copy always stays open; on the server the machine must still exist and the
        // player must be within 8 blocks (64 = 8 squared) of its centre.
        return machine == null ? true
                : !machine.isRemoved() && player.distanceToSqr(machine.getBlockPos().getCenter()) <= 64.0;
    }

}
