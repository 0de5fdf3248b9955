package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * The blueprint table: an item slot, a silicon slot and an output slot. Scanning an item costs one silicon and yields a
 * chip recording it; a printed chip in the item slot is instead copied into {@value BlueprintScanning#COPY_COUNT} chips
 * for {@value BlueprintScanning#COPY_SILICON} silicon.
 *
 * <p>Shift-clicking from the player inventory sends silicon to the silicon slot and any other accepted stack to the
 * item slot.</p>
 */
public class BlueprintTableMenu extends AbstractContainerMenu {

    /** Button id that starts a scan. */
    public static final int SCAN_BUTTON = 0;

    public static final int ITEM_SLOT = 0;

    public static final int SILICON_SLOT = 1;

    public static final int OUTPUT_SLOT = 2;

    private static final int PLAYER_START = 3;

    private final ContainerLevelAccess access;

    /**
     * Any change to an input calls slotsChanged, so the menu reacts whenever the item or the
     * silicon slot is edited.
     */
    private final SimpleContainer inputs = new SimpleContainer(2) {

        @Override
        public void setChanged() {
            super.setChanged();
            BlueprintTableMenu.this.slotsChanged(this);
        }
    };

    private final SimpleContainer output = new SimpleContainer(1);

    private final Player player;

    public BlueprintTableMenu(int id, Inventory inventory) {
        this(id, inventory, ContainerLevelAccess.NULL);
    }

    public BlueprintTableMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(HumanFabrication.BLUEPRINT_TABLE.get(), id);
        this.access = access;
        this.player = inventory.player;

        // One item at a time: a scan removes exactly one from this slot.
        addSlot(new Slot(inputs, ITEM_SLOT, 26, 25) {

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return BlueprintScanning.mayInsert(stack);
            }
        });

        addSlot(new Slot(inputs, SILICON_SLOT, 26, 51) {

            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.is(HumanItems.SILICON.get());
            }
        });

        // Index 0 of the one-slot output container. Placing is refused, so only a scan can fill
        // it.
        addSlot(new Slot(output, ITEM_SLOT, 134, 38) {

            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return false;
            }
        });

        // Menu slots 3..29 are inventory indices 9..35. The hotbar (indices 0..8) follows as menu
        // slots 30..38, which is why PLAYER_START is 3.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    /** Why the table can or cannot scan right now, for the GUI. A copy costs {@value
     *  BlueprintScanning#COPY_SILICON} silicon rather than one, and refuses to stack with
     *  different work already waiting in the output. */
    public BlueprintScanning.Result status() {
        ItemStack item = inputs.getItem(ITEM_SLOT);
        BlueprintScanning.Result scanning = BlueprintScanning.check(player.level(), item);

        if (scanning != BlueprintScanning.Result.OK) {
            return scanning;
        }

        ItemStack silicon = inputs.getItem(SILICON_SLOT);
        // Reads 0 when the slot is empty.
        int available = silicon.is(HumanItems.SILICON.get()) ? silicon.getCount() : 0;

        // This must run before the zero check: a copy with an empty silicon slot reports
        // NOT_ENOUGH_SILICON, not NO_SILICON.
        if (isCopy() && available < BlueprintScanning.COPY_SILICON) {
            return BlueprintScanning.Result.NOT_ENOUGH_SILICON;
        }

        if (available == 0) {
            return BlueprintScanning.Result.NO_SILICON;
        }

        ItemStack made = made();
        ItemStack held = output.getItem(ITEM_SLOT);

        // A scan never goes to a second stack. Output that differs in item or components blocks
        // it, and so does one that would overflow: with a max of 16, holding 15 and copying 2
        // gives 17, which is OUTPUT_FULL.
        if (!held.isEmpty() && (!ItemStack.isSameItemSameComponents(held, made)
                || held.getCount() + made.getCount() > held.getMaxStackSize())) {
            return BlueprintScanning.Result.OUTPUT_FULL;
        }
        return BlueprintScanning.Result.OK;
    }

    /** A printed chip is in the item slot, so the scan copies it into {@value BlueprintScanning#COPY_COUNT} chips. */
    public boolean isCopy() {
        return BlueprintScanning.isCopy(inputs.getItem(ITEM_SLOT));
    }

    /** What the scan will produce - a chip recording the item, or copies of the chip. */
    private ItemStack made() {
        ItemStack item = inputs.getItem(ITEM_SLOT);
        // A copy keeps the chip's components and sets the count to COPY_COUNT. A plain scan
        // records the item's id.
        return isCopy() ? item.copyWithCount(BlueprintScanning.COPY_COUNT) : BlueprintScanning.chipFor(item.getItem());
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // status() runs again here so that a button click cannot get past any of the GUI's checks.
        if (id != SCAN_BUTTON || status() != BlueprintScanning.Result.OK) {
            return false;
        }

        // Both copy and made are taken before the inputs are consumed, because isCopy() and made()
        // read the item slot.
        boolean copy = isCopy();
        ItemStack made = made();
        ItemStack held = output.getItem(ITEM_SLOT);

        inputs.removeItem(ITEM_SLOT, 1);
        // Two silicon for a copy, one otherwise. status() has already checked that this much is
        // present.
        inputs.removeItem(SILICON_SLOT, copy ? BlueprintScanning.COPY_SILICON : 1);

        if (held.isEmpty()) {
            output.setItem(ITEM_SLOT, made);

        } else {
            // held is the live stack in the output slot, so it grows in place. setChanged is then
            // called because setItem is bypassed.
            held.grow(made.getCount());
            output.setChanged();
        }
        broadcastChanges();
        return true;
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);

        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // From the table into the player inventory, filling from the last slot backwards.
        if (index < PLAYER_START) {
            if (!moveItemStackTo(stack, PLAYER_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }

        } else if (stack.is(HumanItems.SILICON.get())) {
            // Silicon goes only to the silicon slot. There is no fallback, since the item slot
            // refuses silicon.
            if (!moveItemStackTo(stack, SILICON_SLOT, SILICON_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }

        } else if (!BlueprintScanning.mayInsert(stack) || !moveItemStackTo(stack, ITEM_SLOT, ITEM_SLOT + 1, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);

        } else {
            slot.setChanged();
        }

        // Nothing moved. Returning EMPTY stops the shift-click loop from trying again.
        if (stack.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }

        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        // With ContainerLevelAccess.NULL this runs nothing. Only a menu opened with a real level
        // access returns its contents to the player.
        access.execute((level, pos) -> {
            clearContainer(player, inputs);
            clearContainer(player, output);
        });
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return stillValid(access, player, HumanBlocks.BLUEPRINT_BLOCK.get());
    }
}
