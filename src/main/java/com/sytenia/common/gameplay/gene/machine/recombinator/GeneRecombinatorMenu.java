/*
 * Backs the recombinator screen on both sides: four machine slots, the player's inventory, six
 * data slots and a list of storage-network tubes. On the server the slots are the machine's own
 * container, and ServerData reads live values from the machine at each sync, with the blocker
 * reason mapped to a small code. On the client, an empty SimpleContainer and SimpleContainerData
 * are filled in by the vanilla menu sync. Buttons and network pulls call into the machine, and
 * every 20th broadcastChanges call resends the network list.
 */
package com.sytenia.common.gameplay.gene.machine.recombinator;

import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageNetwork;
import com.sytenia.common.gameplay.gene.machine.storage.NetworkTubeList;
import com.sytenia.common.registry.init.HumanGeneRecombinator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

public class GeneRecombinatorMenu extends AbstractContainerMenu implements NetworkTubeList.Menu {
    public static final int SCREEN_WIDTH = 384;
    public static final int SCREEN_HEIGHT = 330;

    /** Button ids handled by clickMenuButton. */
    public static final int BUTTON_START_STOP = 0;
    public static final int BUTTON_AUTO = 1;
    public static final int BUTTON_PULL = 2;

    // -- Data slots. --------------------------------------------------------
    /** The press's progress, in ticks. */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_RUNNING = 1;
    /** Whether the grid has supply. */
    public static final int DATA_SUPPLIED = 2;
    public static final int DATA_AUTO = 3;
    public static final int DATA_PULL = 4;
    /**
     * Why the press can't start: MISSING, WRONG_GENE, DOES_NOT_STACK, AT_CAP and
     * EMPTIES_FULL are 0 to 4, any other reason 5, and -1 when nothing blocks it.
     */
    public static final int DATA_BLOCKER = 5;

    private static final int DATA_COUNT = 6;

    private static final int MACHINE_SLOTS = GeneRecombinatorBlockEntity.SLOT_COUNT;

    private final Container items;
    private final ContainerData data;
    @Nullable
    private final GeneRecombinatorBlockEntity machine;
    private final Player player;
    /**
     * The tube list shown on screen; pull indexes into it.
     */
    private final NetworkTubeList network = new NetworkTubeList();
    /**
     * Starts at 0 so the first broadcastChanges sends the list at once.
     */
    private int refreshTimer;

    /** Client side: the slots mirror whatever the server's SimpleContainer holds. */
    public GeneRecombinatorMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(MACHINE_SLOTS), new SimpleContainerData(DATA_COUNT), null);
    }

    /** Server side: the slots are the machine's own inventory. */
    public GeneRecombinatorMenu(int containerId, Inventory inventory, GeneRecombinatorBlockEntity machine) {
        this(containerId, inventory, machine.items(), null, machine);
    }

    private GeneRecombinatorMenu(int containerId, Inventory inventory, Container items,
                                 @Nullable ContainerData clientData, @Nullable GeneRecombinatorBlockEntity machine) {
        super(HumanGeneRecombinator.MENU.get(), containerId);
        this.items = items;
        this.machine = machine;
        this.player = inventory.player;
        // Only the client passes data in; the server gets a ServerData reading this menu's
        // machine.
        this.data = clientData != null ? clientData : new ServerData();

        // Left arm, sample and right arm in a row; the empties slot below them.
        addSlot(tubeSlot(GeneRecombinatorBlockEntity.LEFT_SLOT, 15, 61));
        addSlot(tubeSlot(GeneRecombinatorBlockEntity.SAMPLE_SLOT, 85, 61));
        addSlot(tubeSlot(GeneRecombinatorBlockEntity.RIGHT_SLOT, 155, 61));
        addSlot(new Slot(items, GeneRecombinatorBlockEntity.EMPTIES_SLOT, 165, 164) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return false; // the press makes it, the player only takes it
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the three main rows, 18 px apart, placed above the
                // hotbar.
                addSlot(new Slot(inventory, col + row * 9 + 9, 11 + col * 18, 219 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 come last, at menu positions 31 to 39.
            addSlot(new Slot(inventory, col, 11 + col * 18, 277));
        }
        // Registers the six values so vanilla syncs them to the client.
        addDataSlots(data);
    }

    private Slot tubeSlot(int index, int x, int y) {
        return new Slot(items, index, x, y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return GeneRecombinatorBlockEntity.isFilledTube(stack);
            }

            @Override
            public int getMaxStackSize() {
                // One tube per arm or sample slot, even when the stack could hold more.
                return 1;
            }
        };
    }

    public Container items() {
        return items;
    }

    public int data(int index) {
        return data.get(index);
    }

    /** Server side: reads straight from the machine. */
    private final class ServerData implements ContainerData {
        @Override
        public int get(int index) {
            // With no machine, every value reads 0.
            if (machine == null) {
                return 0;
            }
            return switch (index) {
                case DATA_PROGRESS -> machine.progress();
                case DATA_RUNNING -> machine.isRunning() ? 1 : 0;
                case DATA_SUPPLIED -> machine.isSupplied() ? 1 : 0;
                case DATA_AUTO -> machine.isAutoStart() ? 1 : 0;
                case DATA_PULL -> machine.isPull() ? 1 : 0;
                case DATA_BLOCKER -> {
                    String blocker = machine.blocker();
                    // NO_POWER and any other unlisted reason fall through to 5.
                    yield blocker == null ? -1 : switch (blocker) {
                        case "MISSING" -> 0;
                        case "WRONG_GENE" -> 1;
                        case "DOES_NOT_STACK" -> 2;
                        case "AT_CAP" -> 3;
                        case "EMPTIES_FULL" -> 4;
                        default -> 5;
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
        // Only server menus have a machine, so only they count down and resend the list.
        if (machine != null && --refreshTimer <= 0) {
            refreshTimer = 20;
            sendNetwork();
        }
        super.broadcastChanges();
    }

    private void sendNetwork() {
        // Needs a server level and a server player, so a client menu never refreshes.
        if (machine == null || !(machine.getLevel() instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        network.refresh(level, machine.getBlockPos(), serverPlayer);
    }

    @Override
    public void pull(int index) {
        GeneStorageNetwork.Member member = network.storage(index);
        // A missing member, or a client menu without a machine, does nothing.
        if (machine == null || member == null) {
            return;
        }
        // pullFrom's result is ignored; either way the list is invalidated, and a refreshTimer of
        // 0 makes the next broadcastChanges resend it.
        machine.pullFrom(member, network.slot(index));
        network.invalidate();
        refreshTimer = 0;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        if (machine == null) {
            return false;
        }
        switch (id) {
            case BUTTON_START_STOP -> {
                // The one button toggles on running; start may still refuse through blocker.
                if (machine.isRunning()) {
                    machine.stop();
                } else {
                    machine.start();
                }
            }
            case BUTTON_AUTO -> machine.setAutoStart(!machine.isAutoStart());
            case BUTTON_PULL -> machine.setPull(!machine.isPull());
            default -> {
                // Unknown ids report false to the caller.
                return false;
            }
        }
        return true;
    }

    // Quick transfers.
    @NotNull
    @Override
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // Positions from MACHINE_SLOTS up belong to the player; a quick move from there sends one
        // filled tube at a time into the machine.
        if (index >= MACHINE_SLOTS) {
            // One filled tube goes to the first free slot: left arm, sample, right arm.
            if (!GeneRecombinatorBlockEntity.isFilledTube(stack)) {
                return ItemStack.EMPTY;
            }
            boolean moved = false;
            for (int target : new int[]{GeneRecombinatorBlockEntity.LEFT_SLOT, GeneRecombinatorBlockEntity.SAMPLE_SLOT, GeneRecombinatorBlockEntity.RIGHT_SLOT}) {
                Slot target_slot = slots.get(target);
                if (!target_slot.hasItem()) {
                    // split(1) moves a single tube and leaves the rest in the player's slot.
                    target_slot.setByPlayer(stack.split(1));
                    moved = true;
                    break;
                }
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, MACHINE_SLOTS, slots.size(), true)) {
            return ItemStack.EMPTY;
        }

        // An emptied source slot is cleared; otherwise it is marked changed so the smaller stack
        // syncs.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Vanilla repeats the quick move while the slot still holds the same item, so a
        // shift-clicked stack of tubes fills each free tube slot in turn.
        return copy;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // 64 is 8 blocks squared, measured to the block centre; client menus, which have no
        // machine, always stay valid.
        return this.machine == null || (!this.machine.isRemoved() && player.distanceToSqr(this.machine.getBlockPos().getCenter()) <= 64.0);
    }
}
