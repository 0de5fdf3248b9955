/*
 * Holds a locker's 27 item slots, saves and loads them or a pending loot table, and serves them
 * through a three-row chest menu. Opening and closing that menu on the server reaches startOpen
 * and stopOpen, which feed a ContainerOpenersCounter. The counter's onOpen and onClose callbacks
 * play a sound at the locker's front and write the OPEN property back to the block. recheckOpen
 * lets LockerBlock's scheduled tick recount viewers. Each of these hooks first checks that the
 * entity has a level and has not been removed.
 */
package com.sytenia.common.gameplay.block.uscm;

import com.sytenia.common.registry.init.block.HumanUscmBlocks;
import com.sytenia.common.registry.init.block.HumanWyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Locker storage. The openers counter toggles the {@code open} blockstate and plays the
 * open/close sounds.
 *
 * <p>Shared by the USCM and WY locker blocks; the block entity type is picked from the
 * placed block.
 */
public class LockerBlockEntity extends RandomizableContainerBlockEntity {

    public static final int SIZE = 27;

    /**
     * A state of the WY locker selects the WY entity type; any other state, including the USCM
     * locker, falls back to the USCM type. It is static because the type is needed before the
     * superclass constructor runs.
     */
    private static BlockEntityType<?> typeFor(BlockState state) {
        if (state.is(HumanWyBlocks.LOCKER.get())) {
            return HumanWyBlocks.LOCKER_BLOCK_ENTITY.get();
        }

        return HumanUscmBlocks.LOCKER_BLOCK_ENTITY.get();
    }

    /**
     * The size matches the nine-by-three grid that ChestMenu.threeRows expects, so each menu slot
     * maps to one stack here.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
        @Override
        protected void onOpen(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state) {
            playSound(state, SoundEvents.BARREL_OPEN);
            updateBlockState(state, true);
        }

        @Override
        protected void onClose(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state) {
            playSound(state, SoundEvents.BARREL_CLOSE);
            updateBlockState(state, false);
        }

        @Override
        protected void openerCountChanged(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                int previousCount, int currentCount) {
            // no additional change handling needed; open and close already drive the blockstate
        }

        @Override
        protected boolean isOwnContainer(@NotNull Player player) {
            // A player counts as a viewer only while their open menu is a ChestMenu backed by this
            // exact entity, compared by identity; recounts rely on this test.
            return player.containerMenu instanceof ChestMenu menu && menu.getContainer() == LockerBlockEntity.this;
        }
    };

    public LockerBlockEntity(BlockPos pos, BlockState state) {
        super(typeFor(state), pos, state);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);

        // While a loot table is pending, only its reference is saved and the item list is skipped;
        // otherwise the items are written.
        if (!trySaveLootTable(tag)) {
            ContainerHelper.saveAllItems(tag, items, registries);
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // The list is rebuilt before loading so that slots missing from the tag end up empty
        // instead of keeping earlier stacks.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);

        if (!tryLoadLootTable(tag)) {
            ContainerHelper.loadAllItems(tag, items, registries);
        }
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected @NotNull NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(@NotNull NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected @NotNull Component getDefaultName() {
        // The title comes from whichever block holds this entity, so USCM and WY lockers each show
        // their own name unless a custom name is set.
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected @NotNull AbstractContainerMenu createMenu(int id, @NotNull Inventory inventory) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    @Override
    public void startOpen(@NotNull Player player) {
        // Spectators are ignored so they can look inside without opening the locker. A removed
        // entity, or one without a level, is also skipped.
        if (!remove && !player.isSpectator() && level != null) {
            openersCounter.incrementOpeners(player, level, getBlockPos(), getBlockState());
        }
    }

    @Override
    public void stopOpen(@NotNull Player player) {
        if (!remove && !player.isSpectator() && level != null) {
            openersCounter.decrementOpeners(player, level, getBlockPos(), getBlockState());
        }
    }

    public void recheckOpen() {
        // Unlike startOpen, this does not filter spectators itself; the counter decides who is
        // still viewing through isOwnContainer.
        if (!remove && level != null) {
            openersCounter.recheckOpeners(level, getBlockPos(), getBlockState());
        }
    }

    private void updateBlockState(BlockState state, boolean open) {
        // setValue would throw on a state without OPEN, so such states are left alone. UPDATE_ALL
        // notifies neighbours and clients so the new model is sent.
        if (level != null && state.hasProperty(LockerBlock.OPEN)) {
            level.setBlock(getBlockPos(), state.setValue(LockerBlock.OPEN, open), Block.UPDATE_ALL);
        }
    }

    private void playSound(BlockState state, SoundEvent sound) {
        if (level == null || !state.hasProperty(LockerBlock.FACING)) {
            return;
        }

        // The sound sits at the centre of the front face: NORTH has normal (0,0,-1), so a locker
        // at (10,64,20) plays at (10.5,64.5,20.0).
        Vec3i facing = state.getValue(LockerBlock.FACING).getNormal();
        double x = (double) worldPosition.getX() + 0.5D + (double) facing.getX() / 2.0D;
        double y = (double) worldPosition.getY() + 0.5D;
        double z = (double) worldPosition.getZ() + 0.5D + (double) facing.getZ() / 2.0D;
        // A null player means every nearby player hears it, including the one who opened the
        // locker. The pitch falls between 0.9 and just under 1.0.
        level.playSound(null, x, y, z, sound, SoundSource.BLOCKS, 0.5F,
                level.random.nextFloat() * 0.1F + 0.9F);
    }

}
