package com.sytenia.common.gameplay.fluid.pipe;

import com.sytenia.common.gameplay.block.fluid.FluidPipeBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipeFilter;
import com.sytenia.common.gameplay.fluid.FluidContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * A pipe end pulling from open fluid in the world.
 *
 * <p>It can only drain, one bucket-sized source block at a time, and refuses every fill so that the
 * routing logic never treats it as a destination.
 *
 * <p>The pipe is {@code null} when its block entity is missing; the source is then drained without
 * a cooldown and without setting a filter.
 */
public final class FluidIntakePort implements PipeFluidAccess.Port {
    /** How often one end may pull a source, in ticks. */
    public static final int INTAKE_INTERVAL_TICKS = 10;

    private final ServerLevel level;

    private final BlockPos target;

    @Nullable
    private final FluidPipeBlockEntity pipe;

    private final Direction face;

    private FluidIntakePort(ServerLevel level, BlockPos target, @Nullable FluidPipeBlockEntity pipe, Direction face) {
        this.level = level;
        this.target = target;
        this.pipe = pipe;
        this.face = face;
    }

    /**
     * Opens the port, or {@code null} when there is no fluid to pull from.
     *
     * @param pipePos the pipe's own position, where the cooldown is recorded
     */
    @Nullable
    public static FluidIntakePort open(ServerLevel level, BlockPos pipePos, Direction face, BlockPos target) {
        // Both checks are needed. The fluid state shows there is fluid here, and only a
        // BucketPickup block can later be removed by drain. Returning null lets End.port fall back
        // to the machine port.
        if (!level.getFluidState(target).isEmpty() && level.getBlockState(target).getBlock() instanceof BucketPickup) {
            // A missing block entity does not stop the port opening. The port then works without a
            // cooldown or a filter lock.
            FluidPipeBlockEntity pipe = level.getBlockEntity(pipePos) instanceof FluidPipeBlockEntity p ? p : null;
            return new FluidIntakePort(level, target, pipe, face);
        }
        return null;
    }

    private Fluid takeable() {
        FluidState state = level.getFluidState(target);
        if (state.isEmpty() || !state.isSource()) {
            // Only source blocks can be taken.
            return Fluids.EMPTY;
        }
        // The pipe records the game time from which this end may draw again.
        if (pipe != null && level.getGameTime() < pipe.intakeReadyAt(face)) {
            return Fluids.EMPTY;
        }
        return FluidContent.sourceOf(state.getType());
    }

    @Override
    public boolean present() {
        return true;
    }

    @Override
    public boolean canFill() {
        // Open fluid never takes anything in.
        return false;
    }

    @Override
    public boolean canDrain() {
        return true;
    }

    @Override
    public FluidContent peek(int max) {
        Fluid fluid = takeable();
        // Only whole buckets are offered. A request below 1000 mB sees nothing, so a budget
        // already cut to 400 mB gets no offer from this source.
        return fluid == Fluids.EMPTY || max < 1000
                ? FluidContent.EMPTY
                : FluidContent.of(fluid, 1000);
    }

    @Override
    public int fill(Fluid fluid, int amount, boolean simulate) {
        return 0;
    }

    @Override
    public int drain(Fluid fluid, int amount, boolean simulate) {
        Fluid held = takeable();
        // This is the same all-or-nothing rule as peek. A request for 500 mB returns 0 rather than
        // a part of the source.
        if (held == Fluids.EMPTY || !held.isSame(fluid) || amount < 1000) {
            return 0;
        }
        // A simulated drain returns before the block is touched, so it never removes the source or
        // starts the cooldown.
        if (simulate) {
            return 1000;
        }
        BlockState blockState = level.getBlockState(target);
        // The block is read again because it may have changed since open. An empty pickup result
        // means nothing was taken, so no cooldown or filter entry follows.
        if (!(blockState.getBlock() instanceof BucketPickup pickup)
                || pickup.pickupBlock(null, level, target, blockState).isEmpty()) {
            return 0;
        }
        if (pipe != null) {
            // Wait before this end draws again.
            pipe.setIntakeReadyAt(face, level.getGameTime() + INTAKE_INTERVAL_TICKS);
            // An unfiltered end is locked to the fluid it first drew; a filter the player set is kept.
            PipeFilter filter = pipe.getFilter(face);
            // Only an empty filter that is not a block list gets the exact entry for the drawn
            // fluid.
            if (filter.isEmpty() && !filter.isBlockList()) {
                pipe.addFilterEntry(face, new PipeFilter.Entry(
                    PipeFilter.Kind.EXACT, BuiltInRegistries.FLUID.getKey(fluid).toString(), false));
            }
        }
        return 1000;
    }

    /**
     * Returning the position lets the network recognise two ends on this same source and never
     * feed one from the other.
     */
    @Override
    public Object storage() {
        // The source position identifies this storage.
        return target;
    }
}
