/*
 * Holds one chosen source fluid and answers FluidEndpoint calls as an endless supply and sink of
 * it. Amounts are never tracked: insert and extract only check the fluid and return the requested
 * amount. The choice is saved by registry id, and the same data goes to clients through the update
 * tag and packet; setFluid triggers a server block update so clients learn of changes.
 */
package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.registry.init.HumanCreativeBlocks;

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
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The creative fluid endpoint: it reports an effectively unlimited supply of whatever fluid was
 * last set, and accepts or hands out any amount of it.
 *
 * <p>Until a fluid is set it neither accepts nor supplies anything.
 */
public class CreativeFluidTankBlockEntity extends BlockEntity implements FluidEndpoint {

    /** The amount this tank always reports holding. */
    private static final int REPORTED_AMOUNT = 1_000_000;
    /**
     * Twice the reported amount, so the reported content never looks full: 1,000,000 of 2,000,000.
     */
    private static final int REPORTED_CAPACITY = 1_000_000 * 2;
    private static final String NBT_FLUID = "Fluid";

    /**
     * EMPTY means no fluid chosen; insert and extract refuse everything while it holds.
     */
    private Fluid fluid = Fluids.EMPTY;

    public CreativeFluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(HumanCreativeBlocks.CREATIVE_FLUID_TANK_BLOCK_ENTITY.get(), pos, state);
    }

    public Fluid fluid() {
        return fluid;
    }

    /** Pick what this tank pours and accepts, by source: a flowing variant of a fluid is the same fluid. */
    public void setFluid(Fluid newFluid) {
        // EMPTY bypasses sourceOf, so clearing always stores EMPTY itself.
        Fluid source = newFluid == Fluids.EMPTY ? Fluids.EMPTY : FluidContent.sourceOf(newFluid);
        // Choosing the current fluid again skips marking the entity changed and resending it to
        // clients.
        if (source == fluid) {
            return;
        }
        fluid = source;
        setChanged();
        // level is null before the entity is placed in a world, and only the server sends the
        // update that carries the new fluid to clients.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Only the chosen fluid matches; before the first choice, nothing does. */
    private boolean matches(@Nullable Fluid other) {
        // The other fluid is reduced to its source before comparing, so flowing water matches a
        // tank set to water.
        return fluid != Fluids.EMPTY && other != null && FluidContent.sourceOf(other) == fluid;
    }

    // ----- FluidEndpoint -------------------------------------------------------------------------

    @Override
    public FluidContent getContent() {
        // Always reports 1,000,000 of the chosen fluid, however much has been extracted.
        return fluid == Fluids.EMPTY ? FluidContent.EMPTY : FluidContent.of(fluid, REPORTED_AMOUNT);
    }

    @Override
    public int getCapacity() {
        return REPORTED_CAPACITY;
    }

    @Override
    public int insert(Fluid incoming, int maxAmount, boolean simulate) {
        // simulate is ignored because nothing changes; negative requests give 0. For example,
        // offering 500 water to a water tank returns 500, and to a lava tank returns 0.
        return matches(incoming) ? Math.max(0, maxAmount) : 0;
    }

    @Override
    public int extract(@Nullable Fluid wanted, int maxAmount, boolean simulate) {
        // && binds tighter than ||, so a null wanted means any fluid and succeeds whenever a fluid
        // is chosen.
        if (fluid == Fluids.EMPTY || wanted != null && !matches(wanted)) {
            return 0;
        }
        return Math.max(0, maxAmount);
    }

    @Override
    public void setContentSilently(FluidContent content) {
        // A creative tank has no content state to overwrite.
    }

    @Override
    public void notifyContentChanged() {
    }

    @Override
    public boolean canFill(@Nullable Direction side) {
        return true;
    }

    @Override
    public boolean canDrain(@Nullable Direction side) {
        return true;
    }

    // ----- NBT + client sync ---------------------------------------------------------------------

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        if (fluid != Fluids.EMPTY) {
            // An unset tank writes no key, which loadAdditional reads back as EMPTY.
            tag.putString(NBT_FLUID, BuiltInRegistries.FLUID.getKey(fluid).toString());
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Ids that cannot be parsed or are not registered fall back to EMPTY instead of failing
        // the load.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString(NBT_FLUID));
        fluid = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.getOptional(id).orElse(Fluids.EMPTY);
    }

    @Override
    @NotNull
    public CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // Sends the full saved state, including the fluid id, which loadAdditional applies on the
        // client.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Built from getUpdateTag; it is what the sendBlockUpdated call in setFluid delivers to
        // clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
