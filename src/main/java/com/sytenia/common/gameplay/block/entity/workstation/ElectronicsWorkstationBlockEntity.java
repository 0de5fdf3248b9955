/*
 * Holds a fixed inventory of item slots for a workstation block, saves it in the block entity's
 * NBT and opens an ElectronicsWorkstationMenu over itself. Automation sees every slot from every
 * face and may insert into any slot, but extraction through a face is always refused. Changes made
 * through removeItem and setItem mark the block entity dirty, and loading replaces the whole list.
 */
package com.sytenia.common.gameplay.block.entity.workstation;

import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inventory block entity for the Electronics Workstation. Every slot is exposed on every face; items can be
 * inserted through any face but never extracted.
 */
public class ElectronicsWorkstationBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    /**
     * Slot count: the slot table and the item list are both sized from it, giving indices 0 to 55.
     */
    public static final int SIZE = 56;
    /**
     * One shared slot table, filled with 0 to 55 by the static block and returned for every face,
     * so each slot is reachable from any side.
     */
    private static final int[] ALL_SLOTS = new int[SIZE];

    static {
        for (int i = 0; i < SIZE; i++) {
            ALL_SLOTS[i] = i;
        }
    }

    /**
     * Exactly SIZE stacks, where an empty slot holds ItemStack.EMPTY rather than null; the list
     * object is never replaced, only its contents.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public ElectronicsWorkstationBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.ELECTRONICS_WORKSTATION.get(), pos, state);
    }

    /** For workstations of their own type (the machinist workbench). */
    protected ElectronicsWorkstationBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Returns the live list, so writes made directly through it skip setChanged.
     */
    public NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, @NotNull ItemStack itemStack, @Nullable Direction direction) {
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int index, @NotNull ItemStack stack, @NotNull Direction direction) {
        return false;
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        // Stops at the first non-empty stack and returns true only when every slot is empty.
        for (ItemStack itemStack : this.items) {
            if (!itemStack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public @NotNull ItemStack getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public @NotNull ItemStack removeItem(int index, int count) {
        // Splits up to count items off the slot; setChanged runs only when something was removed,
        // so an empty slot or a count of zero leaves the block unmarked.
        ItemStack itemStack = ContainerHelper.removeItem(this.items, index, count);
        if (!itemStack.isEmpty()) {
            setChanged();
        }
        return itemStack;
    }

    @Override
    public @NotNull ItemStack removeItemNoUpdate(int index) {
        // Takes the whole stack and leaves EMPTY in its place, without calling setChanged.
        return ContainerHelper.takeItem(this.items, index);
    }

    @Override
    public void setItem(int index, @NotNull ItemStack stack) {
        this.items.set(index, stack);
        // The list holds this same object, so trimming it after storing also trims the stored
        // stack.
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Delegates to the vanilla check that this block entity is still at its position and the
        // player is within reach.
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        this.items.clear();
    }

    @Override
    public @NotNull Component getDisplayName() {
        // Uses the name of the block at this position, so a subclass on another block shows that
        // block's name.
        return this.getBlockState().getBlock().getName();
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        return new ElectronicsWorkstationMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, this.items, registries);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // loadAllItems only fills the slots listed in the tag, so without this clear, slots saved
        // as empty would keep their old stacks.
        this.items.clear();
        ContainerHelper.loadAllItems(tag, this.items, registries);
    }
}
