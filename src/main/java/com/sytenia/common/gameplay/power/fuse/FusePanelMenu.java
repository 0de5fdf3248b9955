package com.sytenia.common.gameplay.power.fuse;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.registry.init.HumanMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu behind the fuse panel: the 4 upgrade slots, the priority and the
 * binding list. Button ids below the bound count unbind that list entry.
 *
 * <p>ContainerData holds 8 values: priority ordinal, capacity, and the panel
 * position split into two 16-bit halves per axis. The bindings themselves are
 * read client-side off the panel's block entity at that position (see
 * {@link #clientPanel}).
 */
public class FusePanelMenu extends AbstractContainerMenu {

    /** Cycles the priority one step. */
    public static final int BUTTON_CYCLE_PRIORITY = 1000;
    /** Plus a priority ordinal: sets that priority (see {@link #isSetPriority(int)}). */
    public static final int BUTTON_SET_PRIORITY = 2000;

    /** Panel position starts here: low and high 16 bits of x, then y, then z. */
    private static final int DATA_PRIORITY = 0;
    private static final int DATA_CAPACITY = 1;
    /**
     * Slots 2 to 7 hold the low and high halves of x, then y, then z.
     */
    private static final int DATA_POS = 2;
    /**
     * Data slots are synced as 16-bit values, which is why each coordinate takes two slots.
     * Capacity (at most 48) and the priority ordinal fit in one.
     */
    private static final int DATA_COUNT = 8;

    public static final int UPGRADE_X = 8;
    public static final int UPGRADE_Y = 116;
    public static final int PLAYER_Y = 140;
    public static final int HOTBAR_Y = 198;

    private static final int PLAYER_FIRST = FusePanelBlockEntity.UPGRADE_SLOTS;
    /**
     * Menu slots 0-3 are the upgrades, 4-30 the main inventory (player slots 9-35) and 31-39 the
     * hotbar (player slots 0-8). PLAYER_END is exclusive.
     */
    private static final int PLAYER_END = PLAYER_FIRST + 36;

    /** Whether the id is one of the "set priority N" buttons. */
    private static boolean isSetPriority(int buttonId) {
        // Valid ids run from 2000 to 2000 + number of priorities - 1, so the values() index in
        // clickMenuButton stays in bounds.
        return buttonId >= BUTTON_SET_PRIORITY && buttonId < BUTTON_SET_PRIORITY + MachinePriority.values().length;
    }

    private final Container upgrades;
    private final ContainerData data;

    /** The real panel on the server; null on the client. */
    @Nullable
    private final FusePanelBlockEntity panel;

    /** Client side: no panel in hand, the data comes over the wire. */
    public FusePanelMenu(int containerId, Inventory playerInventory) {
        // Placeholders are sized like the server side, so the size checks pass and synced values
        // land in matching slots.
        this(containerId, playerInventory, new SimpleContainer(FusePanelBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(DATA_COUNT), null);
    }

    public FusePanelMenu(int containerId, Inventory playerInventory, FusePanelBlockEntity panel) {
        this(containerId, playerInventory, panel.getUpgrades(), serverData(panel), panel);
    }

    private FusePanelMenu(int containerId, Inventory playerInventory, Container upgrades,
                          ContainerData data, @Nullable FusePanelBlockEntity panel) {
        super(HumanMenuTypes.FUSE_PANEL.get(), containerId);
        // Both sides must build identical slot and data layouts, or slot indices and data slots
        // would not line up.
        checkContainerSize(upgrades, FusePanelBlockEntity.UPGRADE_SLOTS);
        checkContainerDataCount(data, DATA_COUNT);
        this.upgrades = upgrades;
        this.data = data;
        this.panel = panel;

        // Upgrade slots: capacity cards only, one per slot.
        for (int i = 0; i < FusePanelBlockEntity.UPGRADE_SLOTS; i++) {
            addSlot(new Slot(upgrades, i, UPGRADE_X + i * 18, UPGRADE_Y) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return FusePanelBlockEntity.isCapacityCard(stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9-35 are the main rows, and 0-8 are the hotbar below.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_Y));
        }

        addDataSlots(data);
    }

    private static ContainerData serverData(FusePanelBlockEntity panel) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Values are read live on every get, so a moved panel or a changed card reaches
                // the client at the next broadcast.
                BlockPos pos = panel.getBlockPos();
                return switch (index) {
                    case DATA_PRIORITY -> panel.getPriority().ordinal();
                    case DATA_CAPACITY -> panel.getDeviceCapacity();
                    case 2 -> pos.getX() & 0xFFFF;
                    // The unsigned shift gives the high half. x = -5 (0xFFFFFFFB) splits into
                    // 0xFFFB and 0xFFFF.
                    case 3 -> pos.getX() >>> 16;
                    case 4 -> pos.getY() & 0xFFFF;
                    case 5 -> pos.getY() >>> 16;
                    case 6 -> pos.getZ() & 0xFFFF;
                    case 7 -> pos.getZ() >>> 16;
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Server-owned: the priority button goes through clickMenuButton.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    /** The priority as synced from the server. */
    public MachinePriority getPriority() {
        return MachinePriority.byOrdinal(data.get(DATA_PRIORITY));
    }

    public int getCapacity() {
        return data.get(DATA_CAPACITY);
    }

    /** The panel this menu was opened on, as synced through the data slots. */
    public BlockPos getPanelPos() {
        return new BlockPos(join(DATA_POS), join(DATA_POS + 2), join(DATA_POS + 4));
    }

    private int join(int index) {
        // The masks drop any sign extension of the synced halves. 0xFFFB | 0xFFFF << 16 rebuilds
        // 0xFFFFFFFB, which is -5.
        return (data.get(index) & 0xFFFF) | ((data.get(index + 1) & 0xFFFF) << 16);
    }

    /**
     * The client's view of the binding list: the block entity at the synced
     * panel position, or null if that is not a fuse panel.
     */
    @Nullable
    public FusePanelBlockEntity clientPanel(Level level) {
        // The list is only as fresh as the client's copy of that block entity.
        return level.getBlockEntity(getPanelPos()) instanceof FusePanelBlockEntity panel ? panel : null;
    }

    /**
     * Cycles or sets the priority, or unbinds the list entry at the given
     * index: devices first, then sentries.
     */
    @Override
    public boolean clickMenuButton(@NotNull Player player, int buttonId) {
        // The client doesn't know the bound count, so it checks against the largest possible
        // capacity. The server checks the real count below.
        if (panel == null) {
            // Client side: no real panel, accept every well-formed id.
            return buttonId == BUTTON_CYCLE_PRIORITY
                    || isSetPriority(buttonId)
                    || (buttonId >= 0 && buttonId < FusePanelBlockEntity.MAX_DEVICES_EVER);
        }
        if (buttonId == BUTTON_CYCLE_PRIORITY) {
            panel.cyclePriority();
            return true;
        }
        if (isSetPriority(buttonId)) {
            panel.setPriority(MachinePriority.values()[buttonId - BUTTON_SET_PRIORITY]);
            return true;
        }
        // This rejects stale ids, such as one from a list that shrank after the client drew its
        // buttons.
        if (buttonId < 0 || buttonId >= panel.getBoundCount()) {
            return false;
        }
        // One flat list: devices first, then sentries.
        if (buttonId >= panel.getDevices().size()) {
            // With 3 devices and 2 sentries, id 4 maps to sentries[1].
            FusePanelBlockEntity.BoundSentry bound = panel.getSentries().get(buttonId - panel.getDevices().size());
            // Release the turret's side of the binding too.
            if (player.level() instanceof ServerLevel level && level.getEntity(bound.id()) instanceof SentryTurret turret) {
                turret.setFusePanel(null);
            }
            // The panel side is unbound even when the turret is not loaded. The turret's own
            // reference then stays.
            panel.unbindSentry(bound.id());
            return true;
        }
        BlockPos bound = panel.getDevices().get(buttonId);
        // Release the device's side of the binding too.
        Level level = player.level();
        // An unloaded device keeps its own reference, while the panel side is unbound anyway.
        if (level.isLoaded(bound) && level.getBlockEntity(bound) instanceof PowerConsumerBlockEntity device) {
            device.setFusePanel(null);
        }
        panel.unbind(bound);
        return true;
    }

    /** Shift-click: upgrade slot to inventory, capacity card into the upgrade slots. */
    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < PLAYER_FIRST) {
            // Reverse fill sends cards to the hotbar end first.
            if (!moveItemStackTo(stack, PLAYER_FIRST, PLAYER_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (FusePanelBlockEntity.isCapacityCard(stack)) {
            if (!moveItemStackTo(stack, 0, PLAYER_FIRST, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Anything but a capacity card stays in the player inventory.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved stops the shift-click loop. Otherwise the copy taken
        // before the move is returned.
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    /** Valid while the panel exists and the player is within 8 blocks of it. */
    @Override
    public boolean stillValid(@NotNull Player player) {
        // On the client (panel null) the server's answer decides. 8 * 8 is the squared distance to
        // the block centre.
        return panel == null
                || !panel.isRemoved() && player.distanceToSqr(panel.getBlockPos().getCenter()) <= 8 * 8;
    }
}
