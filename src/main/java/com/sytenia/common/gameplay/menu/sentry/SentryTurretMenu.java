package com.sytenia.common.gameplay.menu.sentry;

import com.sytenia.common.gameplay.entity.machine.SentryLoadout;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.registry.init.HumanMenuTypes;

import java.util.function.BooleanSupplier;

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
 * Management menu for a deployed {@link SentryTurret}: the turret's 16 loadout
 * slots, its battery slot and the player inventory.
 *
 * With no backing entity (the client factory) the menu uses a
 * {@link SimpleContainerData} that is filled by syncing.
 * Server validity is "the turret is alive and the player is within reach".
 */
public class SentryTurretMenu extends AbstractContainerMenu {

    // Slot screen positions.
    public static final int CARD_X = 8;
    /** Right-hand slot column. */
    public static final int RIGHT_X = 152;
    public static final int TOP_Y = 18;
    public static final int AMMO_Y = 92;
    public static final int PLAYER_Y = 114;
    public static final int HOTBAR_Y = 172;
    public static final int IMAGE_HEIGHT = 196;
    /** Menu index of the battery-cell slot. */
    public static final int BATTERY_SLOT = 16;

    /**
     * Menu indices: the 16 loadout slots are 0-15 and the battery is 16, so the player inventory
     * starts at 17. PLAYER_END is exclusive: 17 + 36 = 53. Both depend on the order in which the
     * constructor adds slots.
     */
    private static final int PLAYER_FIRST = 17;
    private static final int PLAYER_END = 53;

    // Synced data indices.
    private static final int DATA_ENERGY_LOW = 0;
    /**
     * Energy is synced as two 16-bit halves, because container data values travel as shorts. For
     * example, 70000 is sent as low 4464 and high 1. Only the low 32 bits reach the client.
     */
    private static final int DATA_ENERGY_HIGH = 1;
    private static final int DATA_BOUND = 2;
    private static final int DATA_STATUS = 3;
    /**
     * Heat is synced as a rounded percentage: a fraction of 0.456 is sent as 46 and read back as
     * 0.46.
     */
    private static final int DATA_HEAT = 4;
    /** The bound entity's id, for the client screen to look up on the
     * client-side level (the menu's own {@link #turret} is server-only). */
    private static final int DATA_ENTITY_LOW = 5;
    /**
     * The entity id is split into 16-bit halves in the same way as the energy.
     */
    private static final int DATA_ENTITY_HIGH = 6;
    private static final int DATA_REDSTONE = 7;
    /**
     * Both the server data and the client SimpleContainerData use this count, so their sizes
     * always match.
     */
    private static final int DATA_COUNT = 8;

    /**
     * Menu-button id offset for redstone-mode changes: sending
     * {@code BUTTON_SET_REDSTONE + ordinal} applies that mode
     * ({@link #clickMenuButton}).
     */
    public static final int BUTTON_SET_REDSTONE = 20;

    /** Hides every slot while a modal is drawn over the screen. */
    private boolean slotsHidden;

    private final Container loadout;
    private final ContainerData data;
    @Nullable
    private final SentryTurret turret;
    /** Status flags, refreshed on the server every 20 turret ticks. */
    private int status;

    /** Client factory / no-turret constructor. */
    public SentryTurretMenu(int containerId, Inventory inventory) {
        // These sizes (16 and 1) must match the turret's containers so that client and server
        // build the same slot layout.
        this(containerId, inventory, new SimpleContainer(16),
                new SimpleContainer(1), null, null);
    }

    /** Server factory via the opening {@link SentryTurret}; live-syncs from it. */
    public SentryTurretMenu(int containerId, Inventory inventory, SentryTurret turret) {
        // Passing null data makes the private constructor build serverData() over this turret.
        this(containerId, inventory, turret.getLoadout(), turret.getBattery(), null, turret);
    }

    private SentryTurretMenu(int containerId, Inventory inventory, Container loadout,
                             Container battery, @Nullable ContainerData data,
                             @Nullable SentryTurret turret) {
        super(HumanMenuTypes.SENTRY_TURRET.get(), containerId);
        this.loadout = loadout;
        this.turret = turret;
        // An explicit data object wins. Otherwise a turret gets live server data, and the client
        // gets a plain store that syncing fills.
        this.data = data != null ? data : (turret != null ? serverData() : new SimpleContainerData(DATA_COUNT));

        // Ammo row (loadout slots 0-8).
        for (int i = 0; i < 9; i++) {
            addSlot(new LoadoutSlot(loadout, i,
                    CARD_X + i * 18, AMMO_Y, () -> slotsHidden));
        }
        // Left column (loadout slots 9-12).
        for (int i = 0; i < 4; i++) {
            addSlot(new LoadoutSlot(loadout, 9 + i,
                    CARD_X, TOP_Y + i * 18, () -> slotsHidden));
        }
        // Right column (loadout slots 13-15).
        addSlot(new LoadoutSlot(loadout, 13, RIGHT_X, TOP_Y, () -> slotsHidden));
        for (int i = 0; i < 2; i++) {
            addSlot(new LoadoutSlot(loadout, 14 + i,
                    RIGHT_X, TOP_Y + 18 + i * 18, () -> slotsHidden));
        }
        // Battery cell: one battery, insertable only while the turret is
        // unbound; once bound, the slot only shows while it still holds one.
        addSlot(new Slot(battery, 0, RIGHT_X, 72) {
            // isBound() reads the synced flag, so client and server apply the same rule.
            @Override public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.getItem() instanceof BatteryItem && !isBound();
            }
            @Override public int getMaxStackSize() { return 1; }
            // While bound and empty, the slot is hidden, so there is nothing to drop a battery
            // into.
            @Override public boolean isActive() { return !slotsHidden && (!isBound() || hasItem()); }
        });

        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory 9-35 become menu 17-43, and the hotbar (inventory 0-8) becomes menu
                // 44-52.
                addSlot(new PlayerSlot(inventory, col + row * 9 + 9, CARD_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new PlayerSlot(inventory, col, CARD_X + col * 18, HOTBAR_Y));
        }

        addDataSlots(this.data);
    }

    /** Loadout slot whose placement rules and stack limit come from
     * {@link SentryLoadout}; hidden while the supplier says so. */
    private static class LoadoutSlot extends Slot {
        private final BooleanSupplier hidden;

        LoadoutSlot(Container container, int slot, int x, int y, BooleanSupplier hidden) {
            super(container, slot, x, y);
            this.hidden = hidden;
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            // Receives the whole container, so the rules can look at the other loadout slots.
            return SentryLoadout.mayPlace(container, getContainerSlot(), stack);
        }

        @Override
        public int getMaxStackSize() {
            return SentryLoadout.maxStack(getContainerSlot());
        }

        @Override
        public boolean isActive() {
            return !hidden.getAsBoolean();
        }
    }

    /**
     * A non-static inner class, so it reads slotsHidden directly; the static LoadoutSlot needs a
     * supplier instead.
     */
    private class PlayerSlot extends Slot {
        PlayerSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        // Hidden while a modal is drawn over the screen.
        @Override
        public boolean isActive() {
            return !slotsHidden;
        }
    }

    private ContainerData serverData() {
        return new ContainerData() {
            @Override
            public int get(int index) {
                if (turret == null) {
                    return 0;
                }
                // The energy is read on every get call, whatever the index.
                long energy = turret.getEnergy();
                return switch (index) {
                    case DATA_ENERGY_LOW -> (int) (energy & 0xFFFF);
                    case DATA_ENERGY_HIGH -> (int) ((energy >>> 16) & 0xFFFF);
                    case DATA_BOUND -> turret.getFusePanel() != null ? 1 : 0;
                    // The cached field from broadcastChanges, not a live read.
                    case DATA_STATUS -> status;
                    case DATA_HEAT -> Math.round(turret.getHeatFraction() * 100f);
                    case DATA_ENTITY_LOW -> turret.getId() & 0xFFFF;
                    case DATA_ENTITY_HIGH -> (turret.getId() >>> 16) & 0xFFFF;
                    case DATA_REDSTONE -> turret.getRedstoneMode().ordinal();
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Values are read from the turret.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    /** Server-side: refresh the status flags every 20 turret ticks; the other
     * values are read live from the turret. */
    @Override
    public void broadcastChanges() {
        // The status is refreshed only on ticks that are multiples of 20, and it stays 0 until the
        // first of them. It is set before super.broadcastChanges, so the new value goes out in the
        // same pass.
        if (turret != null && turret.tickCount % 20 == 0) {
            status = turret.getStatusFlags();
        }
        super.broadcastChanges();
    }

    // Client accessors.

    public long getEnergy() {
        // The 0xFFFF masks keep each half to 16 bits, so a half that arrives negative cannot spill
        // into the upper bits.
        return (data.get(DATA_ENERGY_LOW) & 0xFFFFL) | ((data.get(DATA_ENERGY_HIGH) & 0xFFFFL) << 16);
    }

    public boolean isBound() {
        return data.get(DATA_BOUND) != 0;
    }

    public int getStatus() {
        return data.get(DATA_STATUS);
    }

    /** Network id of the bound turret. */
    public int getTurretId() {
        // The high half goes back into bits 16-31, so ids with bit 31 set come back negative, as
        // they were sent.
        return (data.get(DATA_ENTITY_LOW) & 0xFFFF)
                | ((data.get(DATA_ENTITY_HIGH) & 0xFFFF) << 16);
    }

    /** Synced redstone mode. */
    public MachineUpgrades.RedstoneMode getRedstoneMode() {
        return MachineUpgrades.RedstoneMode.byOrdinal(data.get(DATA_REDSTONE));
    }

    /** The backing turret (server) or null (client view). */
    @Nullable
    public SentryTurret getTurret() {
        return turret;
    }

    /** Hide (or reveal) the slots for a modal gate drawn over the UI. */
    public void setSlotsHidden(boolean hidden) {
        // Display state only; it is not in the synced data, so each side keeps its own value.
        this.slotsHidden = hidden;
    }

    /** Redstone-mode button handler: ids from {@code BUTTON_SET_REDSTONE} on,
     * one per mode, set that mode if the player may configure the turret. */
    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // With n modes, the accepted ids are 20 to 20 + n - 1; the offset is subtracted to get the
        // ordinal.
        if (id >= BUTTON_SET_REDSTONE && id < BUTTON_SET_REDSTONE + MachineUpgrades.RedstoneMode.values().length) {
            // The client has no turret, so it returns true without changing anything; the mode
            // change only happens where a turret is attached.
            if (turret != null) {
                if (!turret.canConfigure(player)) {
                    return false;
                }
                turret.setRedstoneMode(MachineUpgrades.RedstoneMode.byOrdinal(id - BUTTON_SET_REDSTONE));
            }
            return true;
        }
        return false;
    }

    /** Heat fraction 0..1. */
    public float getHeat() {
        return data.get(DATA_HEAT) / 100f;
    }

    public boolean isOverheated() {
        // Bit 8 of the status flags marks overheating.
        return (getStatus() & 8) != 0;
    }

    /** Loadout container index for a slot, or -1 if it isn't a loadout slot. */
    public static int loadoutIndex(net.minecraft.world.inventory.Slot slot) {
        // This relies on the loadout slots being added first. The battery (16) and all player
        // slots give -1.
        return slot.index < BATTERY_SLOT ? slot.getContainerSlot() : -1;
    }

    @NotNull
    @Override
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Loadout or battery to the player inventory, filling from the end of the hotbar first.
        if (index < PLAYER_FIRST) {
            // Machine slot -> player inventory
            if (!this.moveItemStackTo(stack, PLAYER_FIRST, PLAYER_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof BatteryItem) {
            // Player shift-click -> battery cell slot (unbound turrets only)
            if (isBound() || !this.moveItemStackTo(stack, BATTERY_SLOT, BATTERY_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, BATTERY_SLOT, false)) {
            // Everything else -> loadout
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved ends the caller's repeated quick-move loop.
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // 64.0 is 8 blocks squared. A menu without a turret is always valid.
        return turret == null || (turret.isAlive() && player.distanceToSqr(turret) <= 64.0);
    }
}
