package com.sytenia.common.gameplay.distributor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * <h1>Vapor Distributor — remote commands</h1>
 *
 * <p>A command that overrides a distributor's {@link DistributorMode mode}: {@code pour}
 * forces it on, {@code stop} forces it off and {@code none} hands control back to the mode.
 * The static helpers send a command to a loaded distributor on the server.</p>
 */
public enum DistributorRemote {

  NONE("none"),
  POUR("pour"),
  STOP("stop");

  /**
   * Cached once so lookups do not copy the array that values() returns on each call.
   */
  private static final DistributorRemote[] VALUES = values();

  private final String id;

  DistributorRemote(String id) {
    this.id = id;
  }

  public String id() {
    return id;
  }

  public static DistributorRemote byOrdinal(int ordinal) {
    // An out-of-range ordinal falls back to NONE rather than failing.
    return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NONE;
  }

  public static DistributorRemote byId(String id) {
    for (DistributorRemote command : VALUES) {
      if (command.id.equals(id)) return command;
    }
    // An unknown or missing id also gives NONE, so the mode is in control again.
    return NONE;
  }

  // region Sending

  public static boolean pour(Level level, BlockPos pos) {
    return send(level, pos, POUR);
  }

  public static boolean stop(Level level, BlockPos pos) {
    return send(level, pos, STOP);
  }

  public static boolean release(Level level, BlockPos pos) {
    // NONE hands control back to the mode.
    return send(level, pos, NONE);
  }

  /**
   * Returns false when no distributor is found, so callers can tell a missed command.
   */
  private static boolean send(Level level, BlockPos pos, DistributorRemote command) {
    DistributorBlockEntity distributor = at(level, pos);
    if (distributor == null) return false;
    // The command is saved with the block and stays until another is sent.
    distributor.setRemote(command);
    return true;
  }

  /**
   * The distributor at {@code pos}, if there is one.
   *
   * <p>Server side and loaded chunks only; otherwise {@code null}.</p>
   */
  @Nullable
  public static DistributorBlockEntity at(Level level, BlockPos pos) {
    // A position that is not loaded is skipped instead of being loaded for the command.
    if (level.isClientSide || !level.isLoaded(pos)) return null;
    return level.getBlockEntity(pos) instanceof DistributorBlockEntity distributor ? distributor : null;
  }

  // endregion
}
