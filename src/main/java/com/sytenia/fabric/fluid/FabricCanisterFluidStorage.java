/*
 * Presents a universal canister stack as a Fabric fluid storage and registers it for the canister
 * item in the item lookup. Reads come from the canister's stored content, which is in
 * millibuckets, and are scaled by 81 to get droplets. A write builds a new stack holding the new
 * content and returns it as the updated item variant. Insert and extract round requests down to
 * whole millibuckets before handing them to the single-variant base class.
 */
package com.sytenia.fabric.fluid;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantItemStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.world.item.ItemStack;

/**
 * Exposes the universal canister as a Fabric item fluid storage through {@link ContainerItemContext}.
 * The canister item holds whole millibuckets, so amounts are converted at {@link #DROPLETS_PER_MB}
 * droplets per millibucket and truncated to multiples of it.
 */
public final class FabricCanisterFluidStorage extends SingleVariantItemStorage<FluidVariant> {
  /** Droplets per millibucket of {@link UniversalCanisterItem}. */
  private static final long DROPLETS_PER_MB = 81;

  public FabricCanisterFluidStorage(ContainerItemContext context) {
    super(context);
  }

  /**
   * Until this runs, item fluid lookups return nothing for canisters. Each lookup builds a fresh
   * storage around the given context.
   */
  public static void register() {
    FluidStorage.ITEM.registerForItems((stack, context) -> new FabricCanisterFluidStorage(context),
            HumanItems.CANISTER.get());
  }

  @Override
  protected FluidVariant getBlankResource() {
    return FluidVariant.blank();
  }

  @Override
  protected FluidVariant getResource(ItemVariant currentVariant) {
    // An empty canister reports the blank variant, so the base class treats it as holding no
    // fluid.
    FluidContent content = UniversalCanisterItem.getContent(currentVariant.toStack());
    return content.isEmpty() ? FluidVariant.blank() : FluidVariant.of(content.fluid());
  }

  @Override
  protected long getAmount(ItemVariant currentVariant) {
    // Widening to long before multiplying keeps large millibucket counts from overflowing int.
    return (long) UniversalCanisterItem.getContent(currentVariant.toStack()).amount() * DROPLETS_PER_MB;
  }

  @Override
  protected long getCapacity(FluidVariant variant) {
    // The capacity is the same for every variant, 8000 × 81 = 648000 droplets.
    return 648000L; // 8000 mB
  }

  @Override
  protected ItemVariant getUpdatedVariant(ItemVariant currentVariant, FluidVariant newResource, long newAmount) {
    ItemStack stack = currentVariant.toStack();
    // Division drops any remainder below 81; 200 droplets gives 2 mB, and the other 38 are lost.
    int millibuckets = (int) (newAmount / DROPLETS_PER_MB);                 // whole millibuckets only
    // A blank resource or a zero amount stores the empty content rather than a fluid with no
    // volume.
    UniversalCanisterItem.setContent(stack, newResource.isBlank() || millibuckets <= 0 ? FluidContent.EMPTY
            : FluidContent.of(newResource.getFluid(), millibuckets));
    return ItemVariant.of(stack);
  }

  @Override
  protected boolean canInsert(FluidVariant resource) {
    // Only plain fluids without extra components go in.
    return !resource.isBlank() && resource.getComponents().isEmpty();
  }

  @Override
  public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
    // Rounding down keeps each transfer to whole millibuckets; a 200-droplet offer becomes 162 (2
    // mB), and anything under 81 becomes 0.
    return super.insert(resource, maxAmount - maxAmount % DROPLETS_PER_MB, transaction);
  }

  @Override
  public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
    return super.extract(resource, maxAmount - maxAmount % DROPLETS_PER_MB, transaction);
  }
}
