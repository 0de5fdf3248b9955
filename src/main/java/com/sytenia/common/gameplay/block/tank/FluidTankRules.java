/*
 * Fixed limits for fluid tanks: up to 5 blocks wide, 32 tall, and how much each block holds.
 */
package com.sytenia.common.gameplay.block.tank;

/** 储罐的尺寸与容量常量。 */
public final class FluidTankRules {
    public static final int MAX_WIDTH = 5;
    public static final int MAX_HEIGHT = 32;

    public static final int BUCKETS_PER_BLOCK = 64;
    /**
     * Equals 64 buckets at 1000 millibuckets each.
     */
    public static final int MB_PER_BLOCK = 64000;

    /** 重组时自改动处起搜索连通外壳的范围。 */
    public static final int REFORM_REACH_XZ = MAX_WIDTH - 1;
    /**
     * 32 - 1 gives a vertical reach of 31 blocks.
     */
    public static final int REFORM_REACH_Y = MAX_HEIGHT - 1;

    private FluidTankRules() {
    }
}
