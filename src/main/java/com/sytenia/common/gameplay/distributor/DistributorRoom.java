/*
 * Finds the enclosed space in front of a machine by flood-filling open blocks within 16 blocks of
 * it on each axis, spread over several calls so each tick does bounded work. start seeds a queue
 * with the block the machine faces, step runs a budgeted breadth-first search over the six
 * neighbours of queued cells, and when the queue drains the result is published. Callers then
 * query it through contains, strengthAt, size and cell. A finished result stays readable while the
 * next scan runs, because scanning and done are separate bit sets that swap on completion.
 */
package com.sytenia.common.gameplay.distributor;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class DistributorRoom {
  private static final Direction[] DIRECTIONS = Direction.values();
  /**
   * Cells of the last finished scan; 35937 is 33 cubed, one bit per offset from -16 to 16 on each
   * axis.
   */
  private BitSet done = new BitSet(35937);
  private int[] doneCells = new int[0];
  private int doneCount;
  private boolean hasResult;
  private BitSet scanning = new BitSet(35937);
  /**
   * Every cell is enqueued at most once because its scanning bit is set first, so tail never
   * exceeds the area size.
   */
  private final int[] queue = new int[35937];
  private int head;
  private int tail;
  private boolean running;
  private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
  private BlockPos origin = BlockPos.ZERO;
  /**
   * Starts far below any real game time until the first scan finishes.
   */
  private long finishedAt = Long.MIN_VALUE / 2;

  /**
   * Restarts from scratch, dropping any partial scan, but leaves the previous finished result in
   * place until step completes. If the faced block is closed the queue stays empty and the next
   * step finishes at once with an empty room.
   */
  public void start(Level level, BlockPos machine, Direction front) {
    this.origin = machine.immutable();
    this.scanning.clear();
    this.head = 0;
    this.tail = 0;
    this.running = true;
    int dx = front.getStepX();
    int dy = front.getStepY();
    int dz = front.getStepZ();
    this.cursor.set(machine.getX() + dx, machine.getY() + dy, machine.getZ() + dz);
    if (DistributorRoom.isOpen(level, this.cursor)) {
      int index = DistributorFog.index(dx, dy, dz);
      this.scanning.set(index);
      this.queue[this.tail++] = index;
    }
  }

  public boolean isRunning() {
    return this.running;
  }

  /**
   * Returns true only on the call that completes the scan. The budget counts neighbour checks, not
   * dequeued cells, and a dequeued cell always has all six neighbours processed, so one call can
   * exceed the budget by up to five checks.
   */
  public boolean step(Level level, int budget, long gameTime) {
    if (!this.running) {
      return false;
    }
    int size = 33;
    int radius = 16;
    int checked = 0;
    while (this.head < this.tail && checked < budget) {
      int index = this.queue[this.head++];
      // Decodes the index with z varying fastest, then y, then x: offset (1, 0, 0) is 17*1089 +
      // 16*33 + 16 = 19057, and 19057 % 33 - 16 = 0, 19057 / 33 % 33 - 16 = 0, 19057 / 1089 - 16 =
      // 1.
      int dz = index % size - radius;
      int dy = index / size % size - radius;
      int dx = index / (size * size) - radius;
      for (Direction direction : DIRECTIONS) {
        int nx = dx + direction.getStepX();
        int ny = dy + direction.getStepY();
        int nz = dz + direction.getStepZ();
        // The machine's own block is never part of the room.
        if (!DistributorFog.inArea(nx, ny, nz) || nx == 0 && ny == 0 && nz == 0) continue;
        int next = DistributorFog.index(nx, ny, nz);
        if (this.scanning.get(next)) continue;
        ++checked;
        this.cursor.set(this.origin.getX() + nx, this.origin.getY() + ny, this.origin.getZ() + nz);
        if (!DistributorRoom.isOpen(level, this.cursor)) continue;
        this.scanning.set(next);
        this.queue[this.tail++] = next;
      }
    }
    if (this.head < this.tail) {
      return false;
    }
    // Copies the queue so the published cell list, in search order from the faced block, is not
    // overwritten by the next scan.
    int[] cells = new int[this.tail];
    System.arraycopy(this.queue, 0, cells, 0, this.tail);
    // Swaps the bit sets instead of copying; start clears the old done set before reusing it for
    // scanning.
    BitSet previous = this.done;
    this.done = this.scanning;
    this.scanning = previous;
    this.doneCells = cells;
    this.doneCount = this.tail;
    this.hasResult = true;
    this.running = false;
    this.finishedAt = gameTime;
    return true;
  }

  /**
   * Unloaded positions count as closed, so the fill stops at them.
   */
  private static boolean isOpen(Level level, BlockPos pos) {
    if (!level.isLoaded(pos)) {
      return false;
    }
    return DistributorRoom.isOpen(level, pos, level.getBlockState(pos));
  }

  /**
   * Doors and trapdoors are open only when their OPEN property is set; any other block is open
   * unless its collision shape fills the whole block, so air and partial blocks such as slabs let
   * the fill through.
   */
  public static boolean isOpen(Level level, BlockPos pos, BlockState state) {
    Block block = state.getBlock();
    if (block instanceof DoorBlock) {
      return state.<Boolean>getValue(DoorBlock.OPEN);
    }
    if (block instanceof TrapDoorBlock) {
      return state.<Boolean>getValue(TrapDoorBlock.OPEN);
    }
    return !state.isCollisionShapeFullBlock(level, pos);
  }

  public boolean hasResult() {
    return this.hasResult;
  }

  public long finishedAt() {
    return this.finishedAt;
  }

  public BlockPos origin() {
    return this.origin;
  }

  /**
   * Uses the last finished scan, so this keeps answering from the old room while a new scan is
   * running.
   */
  public boolean contains(BlockPos pos) {
    if (!this.hasResult) {
      return false;
    }
    int dx = pos.getX() - this.origin.getX();
    int dy = pos.getY() - this.origin.getY();
    int dz = pos.getZ() - this.origin.getZ();
    return DistributorFog.inArea(dx, dy, dz) && this.done.get(DistributorFog.index(dx, dy, dz));
  }

  /**
   * Zero outside the room; inside it the value depends only on the offset from the machine.
   */
  public float strengthAt(BlockPos pos) {
    if (!this.contains(pos)) {
      return 0.0f;
    }
    return DistributorFog.strength(pos.getX() - this.origin.getX(),
        pos.getY() - this.origin.getY(),
        pos.getZ() - this.origin.getZ());
  }

  public int size() {
    return this.doneCount;
  }

  /**
   * Valid for n from 0 to size() - 1; the array length equals size(), so other values throw.
   */
  public int cell(int n) {
    return this.doneCells[n];
  }

  /**
   * Also stops a running scan; start resets the queue and scanning set before any new scan.
   */
  public void clear() {
    this.done.clear();
    this.doneCells = new int[0];
    this.doneCount = 0;
    this.hasResult = false;
    this.running = false;
  }
}
