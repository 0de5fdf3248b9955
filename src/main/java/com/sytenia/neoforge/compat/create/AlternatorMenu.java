/*
 * Backs the alternator's screen: four single-item upgrade slots in a 2×2 grid, then the player's
 * inventory and hotbar, plus the synced data slots. On the server the menu wraps the block
 * entity's own upgrade container and live data. On the client it wraps a fresh empty container and
 * data array that the menu sync fills, reading only the position from the open packet. The
 * redstone button and the validity check both look the block entity up again at that position, and
 * get rebuilds the split long values through ConverterData.
 */
package com.sytenia.neoforge.compat.create;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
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

/** {@code ContainerData} indices shared with the alternator's menu data, do not reorder. */
public class AlternatorMenu extends AbstractContainerMenu {

    /**
     * Each long value takes two consecutive slots, low 16 bits then high, so LOAD uses 1–2, OUTPUT
     * 3–4, STORED 5–6 and CAPACITY 7–8, which brings DATA_SIZE to 12.
     */
    public static final int SPEED = 0;
    /** Applied stress × speed. */
    public static final int LOAD = 1;      // 2 slots: long
    public static final int OUTPUT = 3;    // 2 slots: long
    public static final int STORED = 5;    // 2 slots: long
    public static final int CAPACITY = 7;  // 2 slots: long
    public static final int STATUS = 9;
    public static final int MODE = 10;
    public static final int HAS_REDSTONE = 11;
    public static final int DATA_SIZE = 12;

    /**
     * Codes returned by the block entity's status check, which tests redstone first, then
     * over-stress, then output.
     */
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_GENERATING = 1;
    public static final int STATUS_OVERSTRESSED = 2;
    public static final int STATUS_REDSTONE = 3;

    /** Cycle the redstone mode (the GUI's single button). */
    public static final int BUTTON_REDSTONE = 0;

    /** Top-left of the 2×2 upgrade card grid. */
    public static final int CARDS_X = 127;
    public static final int CARDS_Y = 23;

    private final Container upgrades;
    private final ContainerData data;
    private final BlockPos pos;

    /** Client-side factory, reading the position from the open packet. */
    public AlternatorMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(id, playerInventory, new SimpleContainer(AlternatorBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(DATA_SIZE), extraData.readBlockPos());
    }

    /** Server-side factory reading the entity directly. */
    public AlternatorMenu(int id, Inventory playerInventory, AlternatorBlockEntity alternator) {
        this(id, playerInventory, alternator.getUpgrades(), alternator.menuData(),
                alternator.getBlockPos());
    }

    private AlternatorMenu(int id, Inventory playerInventory, Container upgrades, ContainerData data,
                           BlockPos pos) {
        super(HumanCreate.ALTERNATOR_MENU.get(), id);
        this.upgrades = upgrades;
        this.data = data;
        this.pos = pos;

        // Slot i goes to column i % 2 and row i / 2, 18 pixels apart, so slot 3 sits at (145, 41).
        for (int i = 0; i < AlternatorBlockEntity.UPGRADE_SLOTS; i++) {
            addSlot(new Slot(upgrades, i,
                    CARDS_X + (i % 2) * 18, CARDS_Y + (i / 2) * 18) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return AlternatorBlockEntity.acceptsUpgrade(stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        // The three main rows use player inventory indices 9–35, and the hotbar below them uses
        // indices 0–8.
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; ++col)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));

        addDataSlots(data);
    }

    /**
     * Long-valued indices are rebuilt from their two slots, so only the low 32 bits come back;
     * every other index returns its raw slot.
     */
    public long get(int index) {
        return switch (index) {
            case LOAD, OUTPUT, STORED, CAPACITY -> ConverterData.read(data, index);
            default -> data.get(index);
        };
    }

    /** The redstone-mode toggle button. */
    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // The block entity is fetched by position rather than held, so if the block has gone or
        // changed, the click does nothing and returns false.
        if (id == BUTTON_REDSTONE
                && player.level().getBlockEntity(pos) instanceof AlternatorBlockEntity alternator) {
            alternator.cycleRedstoneMode();
            return true;
        }
        return false;
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // From an upgrade slot, the item moves into the player slots, filling from the end because
        // reverse is true. From a player slot, only accepted upgrades are tried, and they go into
        // the upgrade slots in order.
        if (index < AlternatorBlockEntity.UPGRADE_SLOTS) {
            if (!moveItemStackTo(stack, AlternatorBlockEntity.UPGRADE_SLOTS, slots.size(), true))
                return ItemStack.EMPTY;
        } else {
            if (!AlternatorBlockEntity.acceptsUpgrade(stack)) return ItemStack.EMPTY;
            if (!moveItemStackTo(stack, 0, AlternatorBlockEntity.UPGRADE_SLOTS, false))
                return ItemStack.EMPTY;
        }
        // A fully moved stack leaves its source slot emptied; a partial move only marks the slot
        // changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The block entity must still be present, and the player must be within 8 blocks of the
        // block centre (64 is 8 squared).
        return player.level().getBlockEntity(pos) instanceof AlternatorBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
