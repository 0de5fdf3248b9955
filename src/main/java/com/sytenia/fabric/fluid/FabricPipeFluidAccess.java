package com.sytenia.fabric.fluid;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.pipe.PipeFluidAccess;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the fluid pipe reach foreign tanks through the Transfer API's {@link FluidStorage}.
 * Amounts cross the boundary in millibuckets, the pipe's own unit, converted at
 * {@link #DROPLETS_PER_MB} droplets each.
 */
public final class FabricPipeFluidAccess implements PipeFluidAccess {

  /** Droplets per millibucket. */
  private static final long DROPLETS_PER_MB = 81;

  private FabricPipeFluidAccess() {
  }

  public static void install() {
    PipeFluidAccess.Holder.install(new FabricPipeFluidAccess());
  }

  @Override
  public @Nullable Port openForeign(ServerLevel level, BlockPos pos, Direction side) {
    Storage<FluidVariant> storage = FluidStorage.SIDED.find(level, pos, side);
    if (storage == null) {
      return null;
    }
    return new Port() {
      @Override
      public boolean present() {
        return true;
      }

      @Override
      public boolean canFill() {
        // Ask the tank with a one-millibucket simulated insert rather than trusting the flag alone.
        return storage.supportsInsertion()
                && FabricPipeFluidAccess.insert(storage, probeFluid(storage), 1, true) > 0;
      }

      @Override
      public boolean canDrain() {
        // Probe the tank, as canFill does.
        return storage.supportsExtraction() && !peek(1).isEmpty();
      }

      @Override
      public FluidContent peek(int maxMb) {
        for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
          FluidVariant tank = view.getResource();
          // Each view's fluid is tried with a simulated drain; the first fluid that actually
          // yields some is reported.
          int found = FabricPipeFluidAccess.extract(storage, tank.getFluid(), maxMb, true);
          if (found > 0) {
            return FluidContent.of(tank.getFluid(), found);
          }
        }
        return FluidContent.EMPTY;
      }

      @Override
      public int fill(Fluid fluid, int mb, boolean simulate) {
        return FabricPipeFluidAccess.insert(storage, fluid, mb, simulate);
      }

      @Override
      public int drain(Fluid fluid, int mb, boolean simulate) {
        return FabricPipeFluidAccess.extract(storage, fluid, mb, simulate);
      }

      @Override
      public Object storage() {
        // Returns an immutable copy of the position as the identity of this port's target.
        return pos.immutable();
      }
    };
  }

  /** The fluid of the tank's first non-empty view, else water. */
  private static Fluid probeFluid(Storage<FluidVariant> storage) {
    for (StorageView<FluidVariant> view : storage.nonEmptyViews()) {
      return view.getResource().getFluid();
    }
    // With nothing in the tank, water stands in as the probe fluid for canFill.
    return Fluids.WATER;
  }

  /** Offers {@code mb} of {@code fluid} to the storage, returning what it accepted. */
  private static int insert(Storage<FluidVariant> storage, Fluid fluid, int mb, boolean simulate) {
    // Opens its own outer transaction, so it returns 0 instead of nesting when any transaction is
    // already open on this thread.
    if (mb <= 0 || Transaction.isOpen()) {
      return 0;
    }
    long accepted;
    // This transaction is never committed, so closing it aborts and the first pass is only a
    // measurement.
    try (Transaction tx = Transaction.openOuter()) {
      // Droplets accepted are floored to whole millibuckets, so a tank taking 100 droplets reports
      // 1 mB.
      accepted = storage.insert(FluidVariant.of(fluid), (long) mb * DROPLETS_PER_MB, tx) / DROPLETS_PER_MB;
    }
    if (!simulate && accepted > 0) {
      try (Transaction tx = Transaction.openOuter()) {
        // The real pass asks only for the whole-millibucket amount measured above, so no partial
        // millibucket is moved.
        long inserted = storage.insert(FluidVariant.of(fluid), accepted * DROPLETS_PER_MB, tx);
        tx.commit();
        return (int) (inserted / DROPLETS_PER_MB);
      }
    }
    return (int) accepted;
  }

  /** Draws up to {@code mb} of {@code fluid}, returning what was actually extracted. */
  private static int extract(Storage<FluidVariant> storage, Fluid fluid, int mb, boolean simulate) {
    if (mb <= 0 || Transaction.isOpen()) {
      return 0;
    }
    long drawn;
    // Uncommitted, so this pass only measures how much could be drawn.
    try (Transaction tx = Transaction.openOuter()) {
      drawn = storage.extract(FluidVariant.of(fluid), (long) mb * DROPLETS_PER_MB, tx) / DROPLETS_PER_MB;
    }
    if (!simulate && drawn > 0) {
      try (Transaction tx = Transaction.openOuter()) {
        // Re-extracts the measured whole millibuckets and commits; the result is floored again in
        // case the tank yields less.
        long extracted = storage.extract(FluidVariant.of(fluid), drawn * DROPLETS_PER_MB, tx);
        tx.commit();
        return (int) (extracted / DROPLETS_PER_MB);
      }
    }
    return (int) drawn;
  }
}
