package com.sytenia.common.gameplay.storage;

/**
 * Footprints for the crate family, in blocks.
 */
public enum CrateSize {
  ONE(1, 1, 1, "1x1"),
  TWO(2, 2, 2, "2x2"),
  THREE(3, 3, 3, "3x3"),
  /**
   * The container is 3x3x5: 45 blocks, 1620 slots. For comparison, THREE has 27 blocks and 972
   * slots.
   */
  CONTAINER(3, 3, 5, "container");

  /** Inventory slots each block of the footprint adds. */
  public static final int SLOTS_PER_BLOCK = 36;

  private final int width;
  private final int height;
  private final int length;
  private final String suffix;

  CrateSize(int width, int height, int length, String suffix) {
    this.width = width;
    this.height = height;
    this.length = length;
    this.suffix = suffix;
  }

  public int width() {
    return this.width;
  }

  public int height() {
    return this.height;
  }

  public int length() {
    return this.length;
  }

  /** The size term ({@code "3x3"}). */
  public String suffix() {
    return this.suffix;
  }

  public int blocks() {
    return this.width * this.height * this.length;
  }

  public int slots() {
    return blocks() * SLOTS_PER_BLOCK;
  }

  /** Length of the longest side, in blocks. */
  public int largestSide() {
    // For CONTAINER this is 5. The menu adds it to its base reach.
    return Math.max(this.width, Math.max(this.height, this.length));
  }
}
