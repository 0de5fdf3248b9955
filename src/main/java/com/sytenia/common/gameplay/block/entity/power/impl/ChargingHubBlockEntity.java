package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.sytenia.common.gameplay.power.StackSlot;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Charging hub. It buffers power like any storage node and charges the item
 * resting on its pad from that buffer, at most {@link #PAD_CHARGE_RATE} per tick.
 */
public class ChargingHubBlockEntity extends PowerStorageBlockEntity {

    public static final long CAPACITY = 500_000L;
    public static final long MAX_TRANSFER_RATE = 5_000L;

    private static final String NBT_PAD_ITEM = "padItem";

    /** Power pushed into the resting item per tick. */
    private static final long PAD_CHARGE_RATE = 256L;

    private ItemStack padItem = ItemStack.EMPTY;

    public ChargingHubBlockEntity(final BlockPos pos, final BlockState blockState) {
        super(HumanBlockEntityTypes.CHARGING_HUB.get(), pos, blockState, CAPACITY, MAX_TRANSFER_RATE);
    }

    /** The item currently on the pad, or {@link ItemStack#EMPTY}. */
    public ItemStack getPadItem() {
        return this.padItem;
    }

    /**
     * Puts a single copy of {@code incoming} on the pad (or empties it for
     * {@code null}) and returns the previous stack.
     */
    public ItemStack swapPadItem(final ItemStack incoming) {
        final ItemStack previous = this.padItem;
        // Only a one-item copy goes on the pad. The caller keeps its own stack and must take the
        // item from it.
        this.padItem = incoming == null ? ItemStack.EMPTY : incoming.copyWithCount(1);
        setChanged();
        if (this.level instanceof ServerLevel serverLevel) {
            // Sends the block update so clients see the new pad item. Without a server level, only
            // the field changes.
            serverLevel.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
        return previous;
    }

    private void tickPad() {
        if (this.padItem.isEmpty() || this.getStoredPower() <= 0L) {
            return;
        }
        // Three limits apply: the pad rate, the buffer and the transfer rate. With the current
        // constants 256 always wins unless less than 256 is stored.
        final long offer = Math.min(PAD_CHARGE_RATE, Math.min(this.getStoredPower(), MAX_TRANSFER_RATE));
        // The setter lets the bridge replace the pad stack when charging produces a new stack
        // instance.
        final long accepted =
                ItemEnergyBridge.charge(new StackSlot(() -> this.padItem, stack -> this.padItem = stack), offer);
        if (accepted <= 0L) {
            return;
        }
        // Only what the item accepted is drained, so a full or non-chargeable item costs nothing.
        this.drainStored(accepted);
    }

    @Override
    public void serverTick(final Level level, final BlockPos pos, final BlockState state) {
        super.serverTick(level, pos, state);
        // The pad charges after the parent tick, drawing on the buffer as the parent tick left it
        // this tick.
        this.tickPad();
    }

    @Override
    protected void saveAdditional(@NotNull final CompoundTag tag, final HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty pad writes no tag, and loading then resets the pad to EMPTY.
        if (!this.padItem.isEmpty()) {
            tag.put(NBT_PAD_ITEM, this.padItem.save(registries));
        }
    }

    @Override
    protected void loadAdditional(@NotNull final CompoundTag tag, final HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        this.padItem = tag.contains(NBT_PAD_ITEM, Tag.TAG_COMPOUND)
                ? ItemStack.parseOptional(registries, tag.getCompound(NBT_PAD_ITEM))
                : ItemStack.EMPTY;
    }
}
