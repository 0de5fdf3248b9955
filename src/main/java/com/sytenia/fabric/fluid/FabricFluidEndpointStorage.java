package com.sytenia.fabric.fluid;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/**
 * Exposes a {@link FluidEndpoint} as a Transfer-API {@link SingleSlotStorage} for one of its port
 * faces. Changes are applied silently inside the transaction and announced to the endpoint on the
 * final commit. Amounts are droplets, 81 per millibucket.
 */
public final class FabricFluidEndpointStorage extends SnapshotParticipant<FluidContent>
        implements SingleSlotStorage<FluidVariant> {

  /** Droplets per millibucket, the canonical Transfer API fluid unit. */
  private static final long DROPLETS_PER_MB = 81;

  private final FluidEndpoint endpoint;
  private final @Nullable Direction side;

  private FabricFluidEndpointStorage(FluidEndpoint endpoint, @Nullable Direction side) {
    this.endpoint = endpoint;
    this.side = side;
  }

  /** A storage view of {@code endpoint} at {@code side}, or {@code null} when that face is not a port. */
  public static @Nullable FabricFluidEndpointStorage forSide(FluidEndpoint endpoint, @Nullable Direction side) {
    // Non-port faces get no storage at all, so callers see the face as having no fluid storage.
    return endpoint.isPort(side) ? new FabricFluidEndpointStorage(endpoint, side) : null;
  }

  @Override
  public boolean supportsInsertion() {
    return endpoint.canFill(this.side);
  }

  @Override
  public boolean supportsExtraction() {
    return endpoint.canDrain(this.side);
  }

  @Override
  public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
    if (!endpoint.canFill(this.side) || resource.isBlank() || !resource.getComponents().isEmpty()) {
      // Fluids carrying extra components are never taken.
      return 0;
    }
    // Droplets are floored to millibuckets and capped at Integer.MAX_VALUE before the int cast so
    // a huge long offer cannot wrap negative.
    int offered = (int) Math.min(Integer.MAX_VALUE, maxAmount / DROPLETS_PER_MB);
    // Simulate first to learn how much the endpoint accepts.
    int accepted = endpoint.insert(resource.getFluid(), offered, true);
    if (accepted <= 0) {
      return 0;
    }
    FluidContent current = endpoint.getContent();
    // The snapshot must be taken before the content changes, otherwise an abort would restore the
    // already-modified content.
    updateSnapshots(transaction);
    // The new content takes the inserted fluid's identity with the old amount plus what was
    // accepted.
    endpoint.setContentSilently(FluidContent.of(resource.getFluid(), current.amount() + accepted));
    return (long) accepted * DROPLETS_PER_MB;
  }

  @Override
  public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
    if (!endpoint.canDrain(this.side) || resource.isBlank()) {
      return 0;
    }
    int requested = (int) Math.min(Integer.MAX_VALUE, maxAmount / DROPLETS_PER_MB);
    // Simulated for the same reason as in insert: the endpoint's own extract is not
    // transaction-aware.
    int taken = endpoint.extract(resource.getFluid(), requested, true);
    if (taken <= 0) {
      return 0;
    }
    FluidContent current = endpoint.getContent();
    updateSnapshots(transaction);
    // Keeps the current fluid and only lowers the amount.
    endpoint.setContentSilently(current.withAmount(current.amount() - taken));
    return (long) taken * DROPLETS_PER_MB;
  }

  @Override
  public boolean isResourceBlank() {
    return endpoint.getContent().isEmpty();
  }

  @Override
  public FluidVariant getResource() {
    FluidContent content = endpoint.getContent();
    return content.isEmpty() ? FluidVariant.blank() : FluidVariant.of(content.fluid());
  }

  @Override
  public long getAmount() {
    return (long) endpoint.getContent().amount() * DROPLETS_PER_MB;
  }

  @Override
  public long getCapacity() {
    return (long) endpoint.getCapacity() * DROPLETS_PER_MB;
  }

  @Override
  protected FluidContent createSnapshot() {
    return endpoint.getContent();
  }

  @Override
  protected void readSnapshot(FluidContent snapshot) {
    // Rollback restores silently; listeners hear only from onFinalCommit, once the outermost
    // transaction commits.
    endpoint.setContentSilently(snapshot);
  }

  @Override
  protected void onFinalCommit() {
    endpoint.notifyContentChanged();
  }
}
