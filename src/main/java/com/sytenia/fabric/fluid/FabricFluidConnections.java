package com.sytenia.fabric.fluid;

import com.sytenia.common.gameplay.fluid.FluidConnections;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;

/**
 * Installs the {@link FluidConnections} bridge: a side counts as connectable when
 * {@link FluidStorage#SIDED} finds a fluid storage there.
 */
public final class FabricFluidConnections {

  private FabricFluidConnections() {
  }

  public static void install() {
    // A side is connectable exactly when a sided fluid storage lookup returns non-null there; the
    // lookup's contents are not examined.
    FluidConnections.setBridge((level, pos, side) -> FluidStorage.SIDED.find(level, pos, side) != null);
  }
}
