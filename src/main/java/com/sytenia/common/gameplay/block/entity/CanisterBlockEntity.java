/*
 * Stores one fluid and its amount, up to 8000 units, that callers fill through insert from the top
 * and drain through extract from the bottom. A change made through setContent caps the amount and
 * stores empty content as FluidContent.EMPTY. It then marks the block entity dirty and, on the
 * server, sends the block to clients and refreshes the output signal that neighbours read.
 * setContentSilently does none of this, and notifyContentChanged then does the dirty marking and
 * sync on its own. The content is saved under two NBT keys, and the same tag is used for client
 * sync.
 */
package com.sytenia.common.gameplay.block.entity;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity for the liquid canister — a bulk store of a
 * {@link FluidContent}. Implements {@link FluidEndpoint}.
 *
 * <p>Holds up to 8000 units, reported as 8 fill levels via {@link #fillLevel()}.
 */
public class CanisterBlockEntity extends BlockEntity implements FluidEndpoint {

    private static final String NBT_FLUID = "fluid";
    private static final String NBT_AMOUNT = "amount";
    private static final int CAPACITY = 8000;

    private FluidContent content = FluidContent.EMPTY;

    public CanisterBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.CANISTER.get(), pos, state);
    }

    @Override public FluidContent getContent() { return content; }
    @Override public int getCapacity() { return CAPACITY; }

    /** Only the top side (or an unsided access) accepts fluid. */
    @Override
    public boolean canFill(@Nullable Direction side) {
        return side == null || side == Direction.UP;
    }

    /** Only the bottom side (or an unsided access) can be drained. */
    @Override
    public boolean canDrain(@Nullable Direction side) {
        return side == null || side == Direction.DOWN;
    }

    public void setContent(FluidContent newContent) {
        // Amounts above capacity are cut to 8000, so 9500 is stored as 8000, and any content that
        // reports empty becomes EMPTY.
        FluidContent clamped = newContent.isEmpty()
                ? FluidContent.EMPTY
                : newContent.withAmount(Math.min(newContent.amount(), CAPACITY));
        // Returning on equal content skips the dirty mark and client update for writes that change
        // nothing.
        if (clamped.equals(content)) return;
        content = clamped;
        setChanged();
        // On the client only the field changes; sync and neighbour updates happen on the server.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    @Override
    public int insert(Fluid fluid, int maxAmount, boolean simulate) {
        // Returns 0 for a request of zero or less, a null fluid, or a fluid that the current
        // content does not accept.
        if (maxAmount <= 0 || fluid == null || !content.accepts(fluid)) return 0;
        // Free space bounds the transfer: with 6500 stored, a request of 3000 accepts 1500; a full
        // canister accepts 0 and writes nothing.
        int accepted = Math.min(maxAmount, CAPACITY - content.amount());
        if (accepted > 0 && !simulate) {
            // Uses FluidContent.of with the incoming fluid, so an empty canister takes on that
            // fluid.
            setContent(FluidContent.of(fluid, content.amount() + accepted));
        }
        // Keeps the result at zero or more if the stored amount exceeds CAPACITY, which
        // setContentSilently allows.
        return Math.max(0, accepted);
    }

    @Override
    public int extract(@Nullable Fluid fluid, int maxAmount, boolean simulate) {
        if (maxAmount <= 0 || content.isEmpty()) return 0;
        // A null fluid drains whatever is stored; a named fluid must match the stored one.
        if (fluid != null && !content.fluid().isSame(fluid)) return 0;
        // With 700 stored, a request of 1000 takes 700.
        int taken = Math.min(maxAmount, content.amount());
        if (!simulate) {
            setContent(content.withAmount(content.amount() - taken));
        }
        return taken;
    }

    @Override
    public void setContentSilently(FluidContent newContent) {
        // Does not cap the amount, mark the block dirty or sync; call notifyContentChanged
        // afterwards so the change is saved and seen.
        content = newContent.isEmpty() ? FluidContent.EMPTY : newContent;
    }

    @Override
    public void notifyContentChanged() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    /**
     * Fill level, 0 (empty) to 8 (full). Non-empty contents always read at
     * least 1.
     */
    public int fillLevel() {
        if (content.isEmpty()) return 0;
        // Ceiling division by 1000: 1 or 1000 units give 1, 1001 gives 2, 8000 gives 8.
        int doses = (content.amount() + 1000 - 1) / 1000;
        // Caps the level at 8 when the stored amount exceeds capacity.
        return Math.min(8, doses);
    }

    // ------------------------------------------------------------------
    // Save / network sync
    // ------------------------------------------------------------------

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty canister writes neither key.
        if (!content.isEmpty()) {
            tag.putString(NBT_FLUID, BuiltInRegistries.FLUID.getKey(content.fluid()).toString());
            tag.putInt(NBT_AMOUNT, content.amount());
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // tryParse returns null for an id it cannot parse, which loads as EMPTY; the stored amount
        // is capped at capacity.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString(NBT_FLUID));
        content = (id == null)
                ? FluidContent.EMPTY
                : FluidContent.of(BuiltInRegistries.FLUID.get(id),
                        Math.min(tag.getInt(NBT_AMOUNT), CAPACITY));
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Builds the packet from getUpdateTag, so the updates sent by setContent carry the same
        // fluid keys as the save.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
