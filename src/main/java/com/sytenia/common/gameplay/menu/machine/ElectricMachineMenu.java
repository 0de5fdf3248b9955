/*
 * One menu class serves every electric machine kind, and the kind's layout decides which machine
 * slots exist and where they sit. Slots fall into fixed consecutive ranges: machine slots, four
 * ghost filter slots, four upgrade slots, then 36 player slots. The index fields record those
 * boundaries for the click, quick-move and query methods. The server copy wraps the block entity
 * as the machine container and forwards button ids to it. The client copy uses placeholder
 * containers and a data array filled by the sync, which the getters decode into progress, fluid,
 * priority, ports, redstone mode and kind-specific values. Filter slots hold templates that change
 * only through clicked and the filter buttons, never through item moves.
 */
package com.sytenia.common.gameplay.menu.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineFluidItems;
import com.sytenia.common.gameplay.machine.MachinePorts;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.vapor.VaporKind;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElectricMachineMenu extends AbstractContainerMenu {

    /** Button ids: priority cycling, and the two discard switches. */
    public static final int BUTTON_CYCLE_PRIORITY = 0;
    /**
     * Ids 1 and 2 act only for kinds with discard switches, and only if the block entity's own
     * handleMenuButton has not claimed them first.
     */
    public static final int BUTTON_TOGGLE_KEEP_ITEMS = 1;
    public static final int BUTTON_TOGGLE_KEEP_FLUID = 2;
    /** Cycle the redstone mode. */
    public static final int BUTTON_CYCLE_REDSTONE = 3;
    /** BASE + ordinal sets the priority outright. */
    public static final int BUTTON_SET_PRIORITY = 10;
    /** BASE + ordinal sets the redstone mode outright. */
    public static final int BUTTON_SET_REDSTONE = 20;
    /** The ghost row: BASE + i sets slot i to the carried item; BASE + 10 + i clears it. */
    public static final int BUTTON_SET_FILTER = 100;
    /**
     * Clear ids 110–113 sit above the set ids 100–103, so each range fits the four filter slots.
     */
    public static final int BUTTON_CLEAR_FILTER = 110;
    /** Port button layout: BASE + face * 8 + (fluid ? 4 : 0) + mode. */
    public static final int BUTTON_SET_PORT = 200;

    /**
     * Menu index boundaries, each range half-open: machine [0, machineSlots), filter
     * [machineSlots, +4), upgrades the next 4, then 27 main-inventory slots and 9 hotbar slots.
     * For example, with 5 machine slots the filter is 5–8, the upgrades 9–12 and the player 13–48.
     */
    private final int machineSlots;
    private final int filterFirst;
    private final int filterEnd;
    private final int playerFirst;
    private final int upgradeFirst;
    private final int upgradeEnd;
    private final int playerEnd;
    public static final int FILTER_X = -20;
    public static final int FILTER_Y = 36;

    /** The button id that sets a face's item or fluid port to the given mode. */
    public static int portButton(MachinePorts.Face face, boolean fluid, MachinePorts.Mode mode) {
        // Each face gets eight codes: bit 2 picks fluid over item and the low two bits pick the
        // mode, so at most four modes fit. For example, face ordinal 2, fluid, mode 1 gives 200 +
        // 16 + 4 + 1 = 221. clickMenuButton decodes code 21 as face 21 / 8 = 2, fluid since 21 & 4
        // is set, and mode 21 & 3 = 1.
        return BUTTON_SET_PORT + face.ordinal() * 8 + (fluid ? 4 : 0) + mode.ordinal();
    }

    private final ElectricMachineKind kind;
    /**
     * The block entity itself on the server and a SimpleContainer on the client; stillValid and
     * the open/close calls go through it.
     */
    private final Container machine;
    private final Container filter;
    private final ContainerData data;
    @Nullable
    private final ElectricMachineBlockEntity blockEntity;

    /** Client-side constructor. */
    public ElectricMachineMenu(ElectricMachineKind kind, int containerId, Inventory playerInventory) {
        // The data array holds ten common values followed by the kind's extras. They are: 0
        // progress, 1 total, 2 status, 3 priority, 4–5 fluid id and amount, 6 discard bits, 7
        // redstone mode, and 8–9 the item and fluid port bitfields.
        this(kind, containerId, playerInventory,
                new SimpleContainer(kind.layout().slotCount()),
                new SimpleContainer(4),
                new SimpleContainer(4),
                new SimpleContainerData(10 + kind.extraDataCount()), null);
    }

    public ElectricMachineMenu(ElectricMachineKind kind, int containerId, Inventory playerInventory,
                               ElectricMachineBlockEntity blockEntity) {
        // The block entity is passed both as the machine container and as the target for button
        // actions.
        this(kind, containerId, playerInventory, blockEntity, blockEntity.getFilter(), blockEntity.getUpgrades(),
                blockEntity.getData(), blockEntity);
    }

    private ElectricMachineMenu(ElectricMachineKind kind, int containerId, Inventory playerInventory,
                                Container machine, Container filter, Container upgrades, ContainerData data,
                                @Nullable ElectricMachineBlockEntity blockEntity) {
        super(kind.menuType().get(), containerId);
        // layout.slotCount() must equal the number of machine slots added below (input, outputs,
        // fill slot, extra inputs), or every later range shifts. isFillSlot and spreadIntoInputs
        // also treat a machine slot's menu index as its container index.
        this.machineSlots = kind.layout().slotCount();
        this.filterFirst = machineSlots;
        this.filterEnd = filterFirst + 4;
        this.upgradeFirst = filterEnd;
        this.upgradeEnd = upgradeFirst + 4;
        this.playerFirst = upgradeEnd;
        this.playerEnd = playerFirst + 36;
        // Rejects a machine container, filter or data array smaller than this layout needs.
        checkContainerSize(machine, machineSlots);
        checkContainerSize(filter, 4);
        checkContainerDataCount(data, 10 + kind.extraDataCount());
        this.kind = kind;
        this.machine = machine;
        this.filter = filter;
        this.data = data;
        this.blockEntity = blockEntity;
        // Paired with stopOpen in removed.
        machine.startOpen(playerInventory.player);

        ElectricMachineKind.Layout layout = kind.layout();

        // Input slot: a vapor tank for the distributor, a chamber when the machine has extra inputs.
        addSlot(kind == ElectricMachineKind.DISTRIBUTOR
                ? new VaporTankSlot(machine, 0, layout.inputX(), layout.inputY())
                : layout.extraInputs().length > 0
                        ? new ChamberSlot(machine, 0, layout.inputX(), layout.inputY())
                        : new Slot(machine, 0, layout.inputX(), layout.inputY()));
        for (int output = 0; output < layout.outputs().length; output++) {
            // Outputs occupy container slots 1 onward, in layout order.
            addSlot(new OutputSlot(playerInventory.player, machine, 1 + output,
                    layout.outputs()[output][0], layout.outputs()[output][1]));
        }
        if (layout.hasFillSlot()) {
            addSlot(new FillSlot(machine, layout.fillSlot(), layout.fillX(), layout.fillY()));
        }
        // Extra input chambers: all chambers must hold the same item.
        for (int extra = 0; extra < layout.extraInputs().length; extra++) {
            addSlot(new ChamberSlot(machine, layout.firstExtraInput() + extra,
                    layout.extraInputs()[extra][0], layout.extraInputs()[extra][1]));
        }
        // The filter is a column of ghost slots left of the panel.
        for (int i = 0; i < 4; i++) {
            // Ghost slots are inactive and refuse both placing and pickup, so their contents
            // change only through clicked and the filter buttons.
            addSlot(new GhostSlot(filter, i, FILTER_X, FILTER_Y + i * 18));
        }
        // Upgrades share the filter's column; shift-clicking a card in slides it here.
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(upgrades, i, FILTER_X, upgradeSlotY(kind, i)) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    // Delegates the per-slot rule to MachineUpgrades, passing this slot's
                    // container and index.
                    return MachineUpgrades.mayPlace(container, getContainerSlot(), stack);
                }

                // Cards never stack, whatever the card's own maxStackSize says.
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory index col + row * 9 + 9 skips hotbar indices 0–8; the hotbar follows
                // as the last nine menu slots.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        addDataSlots(data);
    }

    public ElectricMachineKind getKind() {
        return kind;
    }

    /** A kind-specific synced value by position, or 0 when out of range. */
    public int getExtraData(int index) {
        // For example, with two extras, index 1 reads data slot 11 and index 2 returns 0.
        return index >= 0 && index < kind.extraDataCount()
                ? data.get(10 + index) : 0;
    }

    /** Synced work fraction, for the progress arrow. */
    public float getProgress() {
        int total = data.get(1);
        int working = data.get(0);
        // For example, 30 of 120 gives 0.25. A zero or negative total gives 0, and the ratio is
        // clamped to 0–1.
        return total <= 0 ? 0f : Math.max(0f, Math.min(1f, working / (float) total));
    }

    /** Synced machine status. */
    public int getStatus() {
        return data.get(2);
    }

    /** The machine's synced priority. */
    public MachinePriority getPriority() {
        return MachinePriority.byOrdinal(data.get(3));
    }

    /** The y position of an upgrade slot. */
    public static int upgradeSlotY(ElectricMachineKind kind, int index) {
        // Slots sit 18 pixels apart starting at y = 12, so index 3 lands at 66.
        return 12 + index * 18;
    }

    /** The item port mode on a face, from the synced bitfield. */
    public MachinePorts.Mode getItemPort(MachinePorts.Face face) {
        return MachinePorts.unpack(data.get(8), face);
    }

    public MachinePorts.Mode getFluidPort(MachinePorts.Face face) {
        return MachinePorts.unpack(data.get(9), face);
    }

    /** One ghost-filter slot's template. */
    public ItemStack getFilterEntry(int index) {
        // Reads through the slot, so it works on both sides; index is relative to the filter, 0–3.
        return slots.get(filterFirst + index).getItem();
    }

    public boolean isUpgradeSlot(Slot slot) {
        return slot.index >= upgradeFirst && slot.index < upgradeEnd;
    }

    public MachineUpgrades.RedstoneMode getRedstoneMode() {
        return MachineUpgrades.RedstoneMode.byOrdinal(data.get(7));
    }

    /** Whether a redstone card is installed. */
    public boolean hasRedstoneCard() {
        // The upgrades container is taken from the first upgrade slot, so this works on the client
        // copy as well.
        Container upgrades = slots.get(upgradeFirst).container;
        return MachineUpgrades.hasRedstone(upgrades);
    }

    /** Power draw per tick: the kind's rate times the installed upgrades' multiplier, at least 1. */
    public long getDrawPerTick() {
        Container upgrades = slots.get(upgradeFirst).container;
        // For example, 20 per tick with a 1.5 multiplier gives 30; a result that rounds to 0 is
        // raised to 1.
        return Math.max(1L, Math.round(kind.powerPerTick() * MachineUpgrades.drawMultiplier(upgrades)));
    }

    public boolean isFilterSlot(Slot slot) {
        return slot.index >= filterFirst && slot.index < filterEnd;
    }

    public boolean isFillSlot(Slot slot) {
        // Compares the menu index with the layout's container index for the fill slot.
        return kind.layout().hasFillSlot() && slot.index == kind.layout().fillSlot();
    }

    /** Synced stored fluid. */
    public FluidContent getFluid() {
        int id = data.get(4);
        // A negative id means no fluid. If the registry returns null for an id, it falls back to
        // Fluids.EMPTY with the synced amount.
        if (id < 0) {
            return FluidContent.EMPTY;
        }
        Fluid fluid = BuiltInRegistries.FLUID.byId(id);
        return FluidContent.of(fluid == null ? Fluids.EMPTY : fluid, data.get(5));
    }

    /** The discard switches' state, read back for the buttons' on/off look. */
    public boolean keepsItemOutput() {
        // Bit 0 is the item switch and bit 1 the fluid switch.
        return (data.get(6) & 1) != 0;
    }

    public boolean keepsFluidOutput() {
        return (data.get(6) & 2) != 0;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Each recognised id returns true even when blockEntity is null. So the client copy
        // reports it handled, while only the server copy changes the machine.
        if (id == BUTTON_CYCLE_PRIORITY) {
            if (blockEntity != null) {
                blockEntity.cyclePriority();
            }
            return true;
        }
        // The set ranges are as wide as their enums. BASE + ordinal picks that value, and the
        // first id past the last ordinal falls through to later checks.
        if (id >= BUTTON_SET_PRIORITY && id < BUTTON_SET_PRIORITY + MachinePriority.values().length) {
            if (blockEntity != null) {
                blockEntity.setPriority(MachinePriority.byOrdinal(id - BUTTON_SET_PRIORITY));
            }
            return true;
        }
        if (id >= BUTTON_SET_REDSTONE && id < BUTTON_SET_REDSTONE + MachineUpgrades.RedstoneMode.values().length) {
            if (blockEntity != null) {
                blockEntity.setRedstoneMode(MachineUpgrades.RedstoneMode.byOrdinal(id - BUTTON_SET_REDSTONE));
            }
            return true;
        }
        if (id >= BUTTON_SET_FILTER && id < BUTTON_SET_FILTER + 4) {
            // A template, not an item: it lands in the ghost slot however many you carry.
            ItemStack carried = getCarried();
            // Runs on both copies, since filter is a local container on each side; an empty hand
            // clears the slot.
            filter.setItem(id - BUTTON_SET_FILTER, carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            return true;
        }
        if (id >= BUTTON_CLEAR_FILTER && id < BUTTON_CLEAR_FILTER + 4) {
            filter.setItem(id - BUTTON_CLEAR_FILTER, ItemStack.EMPTY);
            return true;
        }
        // Accepts FACES × 8 ids. code / 8 is the face, bit 2 the fluid flag and the low two bits
        // the mode.
        if (id >= BUTTON_SET_PORT && id < BUTTON_SET_PORT + MachinePorts.FACES * 8) {
            int code = id - BUTTON_SET_PORT;
            if (blockEntity != null) {
                blockEntity.setPort(MachinePorts.Face.values()[code / 8],
                        (code & 4) != 0, MachinePorts.Mode.byOrdinal(code & 3));
            }
            return true;
        }
        if (id == BUTTON_CYCLE_REDSTONE) {
            if (blockEntity != null) {
                blockEntity.cycleRedstoneMode();
            }
            return true;
        }
        // Kind-specific buttons are handled by the block entity.
        if (blockEntity != null && blockEntity.handleMenuButton(player, id)) {
            return true;
        }
        // Checked after the block entity hook, so a kind that claims ids 1 or 2 in
        // handleMenuButton takes precedence over the discard switches.
        if (kind.hasDiscardSwitches() && (id == BUTTON_TOGGLE_KEEP_ITEMS || id == BUTTON_TOGGLE_KEEP_FLUID)) {
            if (blockEntity != null) {
                if (id == BUTTON_TOGGLE_KEEP_ITEMS) {
                    blockEntity.toggleKeepItemOutput();
                } else {
                    blockEntity.toggleKeepFluidOutput();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void clicked(int slotId, int button, @NotNull ClickType clickType, @NotNull Player player) {
        // Filter slots hold templates: a click with an item sets one, shift-click or an empty hand clears it.
        if (slotId >= filterFirst && slotId < filterEnd) {
            ItemStack carried = getCarried();
            int index = slotId - filterFirst;
            // Shift-click or an empty hand clears the slot. A normal click or drag with an item
            // stores a single copy and leaves the carried stack untouched; other click types
            // change nothing.
            if (clickType == ClickType.QUICK_MOVE || carried.isEmpty()) {
                filter.setItem(index, ItemStack.EMPTY);
            } else if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_CRAFT) {
                filter.setItem(index, carried.copyWithCount(1));
            }
            // Returning here keeps super.clicked from ever moving real items into or out of a
            // filter slot.
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        // Filter slots hold templates, so shift-clicking one moves nothing.
        if (!slot.hasItem() || isFilterSlot(slot)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Outputs, the fill slot and extra chambers go to the player hotbar-first (reverse order);
        // onQuickCraft then gets the stack before and after the move.
        if (index >= 1 && index < machineSlots) {
            if (!moveItemStackTo(stack, playerFirst, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
            slot.onQuickCraft(stack, original);
        } else if (index != 0 && (index < upgradeFirst || index >= upgradeEnd)) {
            if (!moveIntoMachine(stack)) {
                // The hotbar is the last nine slots: an item from the main grid goes to the
                // hotbar, and one from the hotbar goes to the main grid.
                int hotbarFirst = playerEnd - 9;
                if (index < hotbarFirst) {
                    if (!moveItemStackTo(stack, hotbarFirst, playerEnd, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!moveItemStackTo(stack, playerFirst, hotbarFirst, false)) {
                    return ItemStack.EMPTY;
                }
            }
        } else if (!moveItemStackTo(stack, playerFirst, playerEnd, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved. Returning ItemStack.EMPTY ends the caller's
        // repeated quick-move loop.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        // Runs only after a real move, so an output slot awards experience only for items actually
        // taken.
        slot.onTake(player, stack);
        return original;
    }

    /** Where a shift-clicked input or card belongs: card, fillable item, then the machine's input. */
    private boolean moveIntoMachine(ItemStack stack) {
        ElectricMachineKind.Layout layout = kind.layout();
        // The first matching category decides: a card that finds the upgrade slots full is not
        // tried as a fill item or as an input.
        if (MachineUpgrades.fits(stack)) {
            return moveItemStackTo(stack, upgradeFirst, upgradeEnd, false);
        }
        if (layout.hasFillSlot() && MachineFluidItems.isFillable(stack)) {
            // moveItemStackTo still applies the fill slot's own mayPlace and its limit of 1.
            return moveItemStackTo(stack, layout.fillSlot(), layout.fillSlot() + 1, false);
        }
        if (layout.extraInputs().length > 0) {
            // Spread the stack one item at a time across the input chambers.
            return spreadIntoInputs(stack);
        }
        return moveItemStackTo(stack, 0, 1, false);
    }

    private boolean spreadIntoInputs(ItemStack stack) {
        ElectricMachineKind.Layout layout = kind.layout();
        // Indices of the input (0) and each extra chamber, used as menu indices. For example,
        // first extra input 4 with three inputs gives {0, 4, 5}.
        int[] inputs = new int[layout.inputCount()];
        inputs[0] = 0;
        for (int extra = 1; extra < inputs.length; extra++) {
            inputs[extra] = layout.firstExtraInput() + extra - 1;
        }

        boolean filled = false;
        boolean progressed = true;
        // Round robin: for example, 5 items into three empty chambers leave 2, 2 and 1. The loop
        // ends when the stack is empty or a full round places nothing.
        while (!stack.isEmpty() && progressed) {
            // One item per input each round, until nothing more fits.
            progressed = false;
            for (int index : inputs) {
                if (stack.isEmpty()) {
                    break;
                }
                Slot slot = slots.get(index);
                // ChamberSlot.mayPlace keeps every chamber on one item, so a chamber holding a
                // different item is skipped here.
                if (!slot.mayPlace(stack)) {
                    continue;
                }
                ItemStack held = slot.getItem();
                if (held.isEmpty()) {
                    // setByPlayer with a split of one both places the item and removes it from the
                    // source stack.
                    slot.setByPlayer(stack.split(1));
                } else if (ItemStack.isSameItemSameComponents(held, stack)
                        && held.getCount() < slot.getMaxStackSize(held)) {
                    held.grow(1);
                    stack.shrink(1);
                    slot.setChanged();
                } else {
                    continue;
                }
                filled = true;
                progressed = true;
            }
        }
        // True if at least one item went in, even when some remain in the stack.
        return filled;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Delegates reach and removal checks to the machine container, which on the server is the
        // block entity.
        return machine.stillValid(player);
    }

    @Override
    public void removed(@NotNull Player player) {
        super.removed(player);
        machine.stopOpen(player);
    }

    /** An input chamber that refuses any item differing from what the other chambers hold. */
    private class ChamberSlot extends Slot {
        ChamberSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            ElectricMachineKind.Layout layout = kind.layout();
            int first = layout.firstExtraInput();
            // A slot counts as a chamber when it shares this container and its container index is
            // 0 or in the extra-input range. Empty chambers and this slot itself impose nothing.
            for (Slot other : slots) {
                int index = other.getContainerSlot();
                boolean isChamber = other.container == container
                        && (index == 0 || index >= first && index < first + layout.extraInputs().length);
                if (isChamber && other != this && other.hasItem()
                        && !ItemStack.isSameItemSameComponents(other.getItem(), stack)) {
                    return false;
                }
            }
            return super.mayPlace(stack);
        }
    }

    /** Output that never takes items in, and grants the machine's experience when taken. */
    private static class OutputSlot extends Slot {
        /**
         * The menu's own player, used for the crafted-item hook; onTake uses its taker argument
         * instead.
         */
        private final Player player;

        OutputSlot(Player player, Container container, int slot, int x, int y) {
            super(container, slot, x, y);
            this.player = player;
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            return false;
        }

        @Override
        public void onTake(@NotNull Player taker, @NotNull ItemStack stack) {
            // Only the server copy awards experience: there the container is the block entity and
            // the taker is a ServerPlayer.
            if (container instanceof ElectricMachineBlockEntity machine && taker instanceof ServerPlayer serverPlayer) {
                machine.awardExperience(serverPlayer);
            }
            super.onTake(taker, stack);
        }

        @Override
        protected void checkTakeAchievements(@NotNull ItemStack stack) {
            // Runs the crafted-item hooks for the taken result.
            stack.onCraftedBy(player.level(), player, stack.getCount());
        }
    }

    /** Holds one fillable item. */
    private static class FillSlot extends Slot {
        FillSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            // The same test moveIntoMachine uses, so shift-clicking and direct placement agree.
            return MachineFluidItems.isFillable(stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /** Only a vapor tank, one at a time. */
    private static class VaporTankSlot extends Slot {
        VaporTankSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            // A stack counts as a vapor tank when VaporKind.fromTank returns a kind for it.
            return VaporKind.fromTank(stack) != null;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /** A ghost slot: holds a template of whatever was last placed in it; never a real stack. */
    private static class GhostSlot extends Slot {
        GhostSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            // Placing and pickup are both refused, so vanilla click handling never moves a real
            // stack here; clicked edits the template instead.
            return false;
        }

        @Override
        public boolean mayPickup(@NotNull Player player) {
            return false;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public boolean isActive() {
            // Kept out of the regular slot rendering and handling.
            return false;
        }
    }

}
