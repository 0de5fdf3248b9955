/*
 * Server and client halves of the cryotube controller's screen: a hub-chip slot, three battery
 * slots and the player's inventory, plus buttons that toggle or reorder entries on the controller.
 * On the server the menu wraps the block entity's own hub and battery containers and publishes the
 * block position as six 16-bit data values. On the client it starts with placeholder containers
 * and a data array that the sync fills in, and controllerPos() rebuilds the position from that
 * array. Slot visibility on the client follows setSlotsShown, while on the server every slot stays
 * active; only the server copy, which has a controller, acts on buttons or checks reach.
 */
package com.sytenia.common.gameplay.menu.cryo;

import com.sytenia.common.gameplay.block.cryo.CryotubeControllerBlockEntity;
import com.sytenia.common.gameplay.item.power.HubChipItem;
import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.sytenia.common.registry.init.HumanMenuTypes;

import net.minecraft.core.BlockPos;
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

public class CryotubeControllerMenu extends AbstractContainerMenu {

    /**
     * Button ids are range bases, and the offset from the base is the index passed on: 100–199
     * toggle, 200–299 raise and 300–399 lower. For example, 203 calls changePriority(3, -1).
     */
    public static final int BUTTON_TOGGLE_DEACTIVATE = 100;
    public static final int BUTTON_PRIORITY_UP = 200;
    public static final int BUTTON_PRIORITY_DOWN = 300;

    public static final int GUI_WIDTH = 296;
    public static final int GUI_HEIGHT = 236;

    /**
     * Slot positions are in GUI pixels from the screen's top-left. Batteries sit 19 apart on one
     * row; player slots sit 18 apart in a 3×9 grid, with the hotbar on its own row at HOTBAR_Y.
     */
    public static final int BATTERY_X = 14;
    public static final int BATTERY_Y = 158;
    public static final int HUB_X = 14;
    public static final int HUB_Y = 192;
    public static final int INVENTORY_X = 118;
    public static final int INVENTORY_Y = 146;
    public static final int HOTBAR_Y = 204;

    private static final int DATA_COUNT = 6; // packed position (3 × 2)

    /**
     * Null on the client copy; TabSlot, the buttons and the reach check use this null to tell the
     * two sides apart.
     */
    @Nullable
    private final CryotubeControllerBlockEntity controller;
    /**
     * On the server this is a read-only view computed from the controller's position; on the
     * client it is a plain store written by the sync.
     */
    private final ContainerData data;
    /**
     * Client-only view state; it has no effect on the server because TabSlot is always active
     * there.
     */
    private boolean slotsShown;

    /** Client-side constructor; the controller's position arrives through the synced data. */
    public CryotubeControllerMenu(int containerId, Inventory inventory) {
        // The placeholder hub and battery containers are sized to the 1 and 3 slots the menu adds,
        // so the synced slot contents land at matching indices.
        this(containerId, inventory, null, new SimpleContainer(1), new SimpleContainer(3),
                new SimpleContainerData(DATA_COUNT));
    }

    public CryotubeControllerMenu(int containerId, Inventory inventory, CryotubeControllerBlockEntity blockEntity) {
        // Passing null data selects positionData, so blockEntity must not be null here.
        this(containerId, inventory, blockEntity, blockEntity.getHub(), blockEntity.getBatteries(), null);
    }

    private CryotubeControllerMenu(int containerId, Inventory inventory,
            @Nullable CryotubeControllerBlockEntity blockEntity, Container hub, Container batteries,
            @Nullable ContainerData clientData) {
        super(HumanMenuTypes.CRYOTUBE_CONTROLLER.get(), containerId);
        this.controller = blockEntity;
        // Whenever clientData is null, blockEntity must be non-null, because the position data is
        // built from its block position.
        this.data = clientData != null ? clientData : positionData(blockEntity.getBlockPos());

        // Menu slot 0 is the hub, 1–3 are the batteries and 4–39 are the player slots;
        // quickMoveStack relies on this order.
        addSlot(new TabSlot(hub, 0, HUB_X, HUB_Y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.getItem() instanceof HubChipItem;
            }
        });

        for (int i = 0; i < 3; i++) {
            addSlot(new TabSlot(batteries, i, BATTERY_X + i * 19, BATTERY_Y) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return ItemEnergyBridge.canDischarge(stack);
                }
            });
        }

        // Player inventory, then the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory index col + row * 9 + 9 skips the hotbar indices 0–8, so row 0, col 0
                // maps to inventory slot 9.
                addSlot(new TabSlot(inventory, col + row * 9 + 9,
                        INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new TabSlot(inventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }

        // Registers the six values for syncing: on the server they are read from positionData, and
        // on the client they are written into the SimpleContainerData.
        addDataSlots(data);
    }

    /** A slot that is always active on the server and, on the client, only while the slots tab is
     *  shown. Machine slots hold a single item. */
    private class TabSlot extends Slot {
        TabSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean isActive() {
            // On the server controller is non-null, so the slot works regardless of the tab. On
            // the client it stays inactive unless setSlotsShown(true) was called.
            return controller != null || slotsShown;
        }

        @Override
        public int getMaxStackSize() {
            // Player inventory slots keep the normal limit, while hub and battery slots cap at 1.
            return container instanceof Inventory ? super.getMaxStackSize() : 1;
        }
    }

    /**
     * Synced data values are 16-bit, so the block position is carried as six values — high half
     * then low half of each axis.
     */
    private static ContainerData positionData(BlockPos pos) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Indices 0–1 are X, 2–3 are Y and 4–5 are Z; any index of 4 or more falls to Z.
                int coordinate = switch (index / 2) {
                    case 0 -> pos.getX();
                    case 1 -> pos.getY();
                    default -> pos.getZ();
                };
                // An even index gives the high 16 bits and an odd index the low 16. For example, X
                // = -5 (0xFFFFFFFB) is sent as 0xFFFF and then 0xFFFB.
                return (index % 2 == 0) ? (coordinate >>> 16) & 0xFFFF : coordinate & 0xFFFF;
            }

            // The values derive from the fixed block position, so writes are ignored.
            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    /**
     * The controller's block position, as synced from the server.
     */
    public BlockPos controllerPos() {
        int[] coordinates = new int[3];
        for (int axis = 0; axis < 3; axis++) {
            // Re-joins the high and low halves, masking each to 16 bits first. So 0xFFFF and
            // 0xFFFB rebuild 0xFFFFFFFB, which is -5, and negative coordinates come back intact.
            coordinates[axis] = ((data.get(axis * 2) & 0xFFFF) << 16) | (data.get(axis * 2 + 1) & 0xFFFF);
        }
        return new BlockPos(coordinates[0], coordinates[1], coordinates[2]);
    }

    public void setSlotsShown(boolean shown) {
        this.slotsShown = shown;
    }

    /** Whether this menu was opened for the given controller. */
    public boolean isFor(CryotubeControllerBlockEntity blockEntity) {
        // Compares by reference. On the client copy controller is null, so only a null argument
        // matches.
        return this.controller == blockEntity;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int buttonId) {
        // Client-side menus have no controller to act on.
        if (controller == null) {
            return false;
        }
        if (buttonId >= BUTTON_TOGGLE_DEACTIVATE && buttonId < BUTTON_PRIORITY_UP) {
            controller.toggleDeactivated(buttonId - BUTTON_TOGGLE_DEACTIVATE);
            return true;
        }
        if (buttonId >= BUTTON_PRIORITY_UP && buttonId < BUTTON_PRIORITY_DOWN) {
            // Raising passes -1 and lowering passes +1, so "up" means a smaller priority value.
            controller.changePriority(buttonId - BUTTON_PRIORITY_UP, -1);
            return true;
        }
        // The last range is capped at 399, so any higher id returns false.
        if (buttonId >= BUTTON_PRIORITY_DOWN && buttonId < BUTTON_PRIORITY_DOWN + 100) {
            controller.changePriority(buttonId - BUTTON_PRIORITY_DOWN, 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The client copy always stays open. The server copy closes once the block entity is
        // removed or the player is more than 8 blocks (64 = 8²) from the block's centre.
        return controller == null || (!controller.isRemoved()
                && player.distanceToSqr(controller.getBlockPos().getCenter()) <= 64.0);
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Machine inventory is [0..3]: hub then the three batteries.
        int machineSlots = 4;
        if (index < machineSlots) {
            // From the machine back to the player, hotbar first.
            if (!moveItemStackTo(stack, machineSlots, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof HubChipItem) {
            if (!moveItemStackTo(stack, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (ItemEnergyBridge.canDischarge(stack)) {
            if (!moveItemStackTo(stack, 1, machineSlots, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // When the stack ran out, the slot is cleared through setByPlayer; otherwise it is marked
        // changed so the partial move is kept. Returning ItemStack.EMPTY on every failure path
        // signals that nothing moved.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

}
