/*
 * Carries gearbox values to the client through vanilla data slots. The server builds the menu
 * around the entity's live ContainerData, the client builds it around an empty SimpleContainerData
 * of the same size plus the position read from the open packet, and addDataSlots keeps the two in
 * step. get undoes the rpm bias and joins long values split over two slots. The menu holds no item
 * slots.
 */
package com.sytenia.neoforge.compat.create;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Server-authoritative menu for the Electric Gearbox, backed by the shared {@link ConverterData}
 * ContainerData layout.
 */
public class ElectricGearboxMenu extends AbstractContainerMenu {
    public static final int RPM = 0; // stored as targetRpm + 256; get(RPM) removes the bias
    /**
     * Each long value takes its index and the next one, so these start two apart; STATUS at 9 is
     * the last slot, which is why DATA_SIZE is 10.
     */
    public static final int DRAW = 1, SUPPLY = 3, STORED = 5, CAPACITY = 7;
    public static final int STATUS = 9;
    public static final int DATA_SIZE = 10;

    /**
     * Codes returned by the gearbox's status method in the STATUS slot.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_NO_POWER = 2;
    public static final int STATUS_OVERSTRESSED = 3;

    private final ContainerData data;
    private final BlockPos pos;

    /**
     * Client-side constructor used by the menu type; the buffer supplies the block position.
     */
    public ElectricGearboxMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(id, new SimpleContainerData(DATA_SIZE), buf.readBlockPos());
    }

    public ElectricGearboxMenu(int id, Inventory inventory, ElectricGearboxBlockEntity gearbox) {
        this(id, gearbox.menuData(), gearbox.getBlockPos());
    }

    private ElectricGearboxMenu(int id, ContainerData data, BlockPos pos) {
        super(HumanCreate.GEARBOX_MENU.get(), id);
        this.data = data;
        this.pos = pos;
        addDataSlots(data);
    }

    /** The RPM slot is stored biased by +256 and de-biased here; long values span two slots. */
    public long get(int index) {
        return switch (index) {
            // For example, a raw 320 reads as 64 rpm.
            case RPM -> data.get(RPM) - 256;
            case DRAW, SUPPLY, STORED, CAPACITY -> ConverterData.read(data, index);
            default -> data.get(index);
        };
    }

    /**
     * There are no slots, so shift-clicking moves nothing.
     */
    @Override public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Stays open only while an electric gearbox still sits at the position and the player is
        // within 8 blocks of its centre, since 64 is 8 squared.
        return player.level().getBlockEntity(pos) instanceof ElectricGearboxBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
