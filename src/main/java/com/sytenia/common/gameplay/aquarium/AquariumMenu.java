package com.sytenia.common.gameplay.aquarium;

import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.tag.HumanItemTags;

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

/**
 * Aquarium tank menu. The container holds the decor pool in indices
 * 0..DECOR_MAX-1 and the fish pool after it; both pools are shown as
 * scrollable 8-column tables above the player inventory.
 */
public class AquariumMenu extends AbstractContainerMenu {

    /**
     * Container layout: indices 0..209 are decor and 210..233 are fish. The table slots show only
     * 24 decor and 16 fish entries at a time and scroll over these ranges.
     */
    public static final int DECOR_MAX = 210;
    public static final int FISH_MAX = 24;
    public static final int COLUMNS = 8;
    public static final int DECOR_ROWS = 3;
    public static final int FISH_ROWS = 2;

    /**
     * Synced values (7): decor capacity, fish capacity, decor scroll, fish
     * scroll, and the tank size x/y/z.
     */
    private final ContainerData data;
    private final Container container;
    /** Position of the tank this menu was opened for. */
    private final BlockPos master;

    /** Client constructor: a plain container and local data slots filled by sync. */
    public AquariumMenu(int containerId, Inventory inventory) {
        // The size must equal TankView's 234 so that slot contents synced from the server land on
        // the same indices here.
        this(containerId, inventory, new SimpleContainer(DECOR_MAX + FISH_MAX), new SimpleContainerData(7), BlockPos.ZERO);
    }

    /**
     * Server factory: the container is a live view of the tank's pools, and the
     * data reads capacities and sizes straight from the tank.
     */
    public static AquariumMenu server(int containerId, Inventory inventory, AquariumTankBlockEntity be) {
        // Scroll positions live in this object, so each open menu scrolls on its own and the tank
        // stores none. Capacities and sizes are read from the tank on every get, so tank changes
        // reach the client on the next sync.
        ContainerData data = new ContainerData() {
            private int decorScroll;
            private int fishScroll;

            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> be.decorCapacity();
                    case 1 -> be.fishCapacity();
                    case 2 -> this.decorScroll;
                    case 3 -> this.fishScroll;
                    case 4 -> be.sizeX();
                    case 5 -> be.sizeY();
                    case 6 -> be.sizeZ();
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the two scrolls are writable. Writes to the tank-derived indices are
                // dropped.
                if (index == 2) this.decorScroll = value;
                if (index == 3) this.fishScroll = value;
            }

            @Override
            public int getCount() {
                return 7;
            }
        };
        return new AquariumMenu(containerId, inventory, new TankView(be), data, be.getBlockPos());
    }

    private AquariumMenu(int containerId, Inventory inventory, Container container, ContainerData data, BlockPos master) {
        super(HumanAquarium.AQUARIUM_MENU.get(), containerId);
        this.container = container;
        this.data = data;
        this.master = master;
        addDataSlots(data); // capacities, scrolls and tank size sync to the client
        // Decor table (3×8).
        for (int r = 0; r < DECOR_ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                // The index passed here is only the unscrolled position. TableSlot overrides item
                // access to go through containerIndex, which adds the scroll offset.
                addSlot(new TableSlot(container, false, r * COLUMNS + c, 9 + c * 18, 29 + r * 18));
            }
        }
        // Fish table (2×8).
        for (int r = 0; r < FISH_ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                addSlot(new TableSlot(container, true, r * COLUMNS + c, 9 + c * 18, 97 + r * 18));
            }
        }
        // Player inventory and hotbar.
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 9; ++c) {
                // Inventory indices start at 9 because 0..8 are the hotbar.
                addSlot(new Slot(inventory, 9 + r * 9 + c, 8 + c * 18, 147 + r * 18));
            }
        }
        for (int c = 0; c < 9; ++c) {
            addSlot(new Slot(inventory, c, 8 + c * 18, 205));
        }
    }

    public int decorCapacity() {
        return this.data.get(0);
    }

    public int fishCapacity() {
        return this.data.get(1);
    }

    public int decorScroll() {
        return this.data.get(2);
    }

    public int fishScroll() {
        return this.data.get(3);
    }

    public int sizeX() {
        return this.data.get(4);
    }

    public int sizeY() {
        return this.data.get(5);
    }

    public int sizeZ() {
        return this.data.get(6);
    }

    /**
     * On the server TankView reports empty past the tank's count, so this equals the tank's decor
     * count. On the client it counts whatever was synced into the SimpleContainer.
     */
    public int decorCount() {
        int count = 0;
        for (int i = 0; i < DECOR_MAX; i++) {
            if (!this.container.getItem(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    public int fishCount() {
        int count = 0;
        for (int i = 0; i < FISH_MAX; i++) {
            if (!this.container.getItem(DECOR_MAX + i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Highest scroll row for a pool of the given capacity shown with the given
     * number of visible rows.
     */
    public static int maxScroll(int rowCapacity, int visibleRows) {
        // Rows needed, rounded up, minus the rows shown, never below 0. Decor capacity 30 with 3
        // visible rows: ceil(30/8)=4, so the max scroll is 1. Capacity 20 gives 3-3=0.
        return Math.max(0, (rowCapacity + COLUMNS - 1) / COLUMNS - visibleRows);
    }

    /**
     * Scroll buttons: 0/1 scroll the decor table up/down, 2/3 the fish table;
     * 1000+row sets the decor scroll, 2000+row the fish scroll.
     */
    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        int decorMax = maxScroll(this.decorCapacity(), DECOR_ROWS);
        int fishMax = maxScroll(this.fishCapacity(), FISH_ROWS);
        switch (id) {
            case 0 -> this.data.set(2, Math.max(0, this.decorScroll() - 1));
            case 1 -> this.data.set(2, Math.min(decorMax, this.decorScroll() + 1));
            case 2 -> this.data.set(3, Math.max(0, this.fishScroll() - 1));
            case 3 -> this.data.set(3, Math.min(fishMax, this.fishScroll() + 1));
            default -> {
                // This is checked before the 1000 range because every id of 2000 or more is also
                // at least 1000. The requested row is clamped to 0..max.
                if (id >= 2000) { // set fish scroll
                    this.data.set(3, Math.max(0, Math.min(fishMax, id - 2000)));
                } else if (id >= 1000) { // set decor scroll
                    this.data.set(2, Math.max(0, Math.min(decorMax, id - 1000)));
                } else {
                    // Ids 4..999 and negative ids are not buttons of this menu.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Table slots move into the player inventory. Player items go, one at a
     * time, into the first free slot of the matching pool if they are allowed.
     */
    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int tableSlots = (DECOR_ROWS + FISH_ROWS) * COLUMNS;
        if (index < tableSlots) {
            // Filling in reverse puts the item into the hotbar first. With one item per table
            // slot, the move succeeds whole or not at all. Clearing the slot afterwards takes the
            // entry out of the pool.
            if (!this.moveItemStackTo(stack, tableSlots, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
            slot.set(ItemStack.EMPTY);
            return copy;
        }
        boolean isFish = AquariumCreatures.isFishBucket(stack);
        // Fish are checked against the longer horizontal side. Tank height is not considered.
        boolean fit = isFish ? AquariumCreatures.fits(stack, Math.max(this.sizeX(), this.sizeZ())) : stack.is(HumanItemTags.AQUARIUM_DECORATIONS);
        if (!fit) return ItemStack.EMPTY;
        int base = isFish ? DECOR_MAX : 0;
        int cap = isFish ? this.fishCapacity() : this.decorCapacity();
        // Only positions below the current capacity are searched. A full pool leaves the player's
        // stack untouched.
        for (int i = 0; i < cap; i++) {
            if (this.container.getItem(base + i).isEmpty()) {
                // Only one item leaves the player's stack. Returning EMPTY ends the shift-click
                // loop, so each click moves a single item.
                this.container.setItem(base + i, stack.split(1));
                slot.setChanged();
                return ItemStack.EMPTY;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return this.container.stillValid(player);
    }

    private class TableSlot extends Slot {
        private final boolean fish;
        private final int local;

        TableSlot(Container container, boolean fish, int local, int x, int y) {
            super(container, (fish ? DECOR_MAX : 0) + local, x, y);
            this.fish = fish;
            this.local = local;
        }

        int containerIndex() {
            // Scroll counts rows. Decor scroll 2 with local 5 maps to 2*8+5=21. Fish scroll 1 with
            // local 3 maps to 210+8+3=221.
            return this.fish ? DECOR_MAX + AquariumMenu.this.fishScroll() * COLUMNS + this.local : AquariumMenu.this.decorScroll() * COLUMNS + this.local;
        }

        boolean inCapacity() {
            int row = this.fish ? AquariumMenu.this.fishScroll() : AquariumMenu.this.decorScroll();
            // Positions at or past capacity read as empty, refuse placement and are hidden. With
            // decor capacity 30 at scroll 1, local 22 gives 8+22=30, so locals 22 and 23 are
            // inactive.
            return row * COLUMNS + this.local < (this.fish ? AquariumMenu.this.fishCapacity() : AquariumMenu.this.decorCapacity());
        }

        @Override
        @NotNull
        public ItemStack getItem() {
            return this.inCapacity() ? AquariumMenu.this.container.getItem(this.containerIndex()) : ItemStack.EMPTY;
        }

        @Override
        public boolean hasItem() {
            return !this.getItem().isEmpty();
        }

        @Override
        public void set(@NotNull ItemStack stack) {
            if (this.inCapacity()) {
                AquariumMenu.this.container.setItem(this.containerIndex(), stack);
                this.setChanged();
            }
        }

        @Override
        @NotNull
        public ItemStack remove(int amount) {
            return this.inCapacity() ? AquariumMenu.this.container.removeItem(this.containerIndex(), amount) : ItemStack.EMPTY;
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            if (!this.inCapacity()) return false;
            // This is the same acceptance rule quickMoveStack applies to shift-clicks. Keep the
            // two in step.
            return this.fish ? AquariumCreatures.isFishBucket(stack) && AquariumCreatures.fits(stack, Math.max(AquariumMenu.this.sizeX(), AquariumMenu.this.sizeZ()))
                    : stack.is(HumanItemTags.AQUARIUM_DECORATIONS);
        }

        @Override
        public int getMaxStackSize() {
            return 1; // one item per slot
        }

        @Override
        public boolean isActive() {
            return this.inCapacity();
        }
    }

    /**
     * Server-side container view over the tank's decor and fish lists: indices
     * below DECOR_MAX map to decor, the rest to fish.
     */
    private static final class TankView implements Container {
        private final AquariumTankBlockEntity tank;

        TankView(AquariumTankBlockEntity tank) {
            this.tank = tank;
        }

        @Override
        public int getContainerSize() {
            return DECOR_MAX + FISH_MAX;
        }

        @Override
        public boolean isEmpty() {
            return this.tank.fishCount() == 0 && this.tank.decorCount() == 0;
        }

        @Override
        @NotNull
        public ItemStack getItem(int index) {
            // Entries past the tank's current count read as empty, so the first empty index of a
            // pool is its count.
            if (index < DECOR_MAX) return index < this.tank.decorCount() ? this.tank.decor().get(index) : ItemStack.EMPTY;
            int f = index - DECOR_MAX;
            return f < this.tank.fishCount() ? this.tank.fish().get(f) : ItemStack.EMPTY;
        }

        @Override
        @NotNull
        public ItemStack removeItem(int index, int amount) {
            // Each entry holds one item, so any positive amount takes the whole entry.
            return amount > 0 ? this.removeItemNoUpdate(index) : ItemStack.EMPTY;
        }

        @Override
        @NotNull
        public ItemStack removeItemNoUpdate(int index) {
            return index < DECOR_MAX ? this.tank.removeDecorAt(index) : this.tank.removeFishAt(index - DECOR_MAX);
        }

        @Override
        public void setItem(int index, @NotNull ItemStack stack) {
            // An empty stack means removal. This is how slot.set(EMPTY) takes items out of the
            // tank.
            if (stack.isEmpty()) {
                this.removeItemNoUpdate(index);
                return;
            }
            if (index < DECOR_MAX) {
                int after = this.tank.decorCount() - index - 1; // entries behind the replaced position
                if (index < this.tank.decorCount()) this.tank.removeDecorAt(index); // replace the item at this position
                // Removing first lets a replacement succeed in a full pool. Only one item is
                // stored, whatever the stack's count.
                if (this.tank.decorCount() < this.tank.decorCapacity()) {
                    this.tank.addDecor(stack.copyWithCount(1));
                    // Move the entries that followed the old one behind the new one, so it keeps its position.
                    for (int k = 0; k < after; k++) this.tank.addDecor(this.tank.removeDecorAt(index));
                }
            } else {
                int f = index - DECOR_MAX;
                int after = this.tank.fishCount() - f - 1;
                if (f < this.tank.fishCount()) this.tank.removeFishAt(f);
                if (this.tank.fishCount() < this.tank.fishCapacity() && this.tank.fits(stack)) { // fish that don't fit are not added
                    this.tank.addFish(stack.copyWithCount(1));
                    for (int k = 0; k < after; k++) this.tank.addFish(this.tank.removeFishAt(f));
                }
            }
        }

        @Override
        public void setChanged() {
            this.tank.markUpdated();
        }

        @Override
        public boolean stillValid(@NotNull Player player) {
            // 64.0 is a squared distance: the player must be within 8 blocks of the tank's block
            // center.
            return !this.tank.isRemoved() && player.distanceToSqr(this.tank.getBlockPos().getCenter()) <= 64.0;
        }

        @Override
        public void clearContent() {
            // contents belong to the tank; nothing to clear here
        }
    }
}
