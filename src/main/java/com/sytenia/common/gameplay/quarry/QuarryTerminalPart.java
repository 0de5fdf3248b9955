package com.sytenia.common.gameplay.quarry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

/**
 * Every block of one placed Quarry Terminal and its offset from the core: back is opposite the
 * facing, side is toward the facing's clockwise direction, up is above.
 */
public enum QuarryTerminalPart implements StringRepresentable {
    /**
     * Offsets are given as back, side and up from the core.
     */
    CORE("core", 0, 0, 0),
    CONSOLE("console", 0, 0, 1),
    /* The back wall, behind the core and the console */
    BACK("back", 1, 0, 0),
    BACK_TOP("back_top", 1, 0, 1),
    /* Beside the back block, clockwise of the facing */
    BACK_CW("back_cw", 1, 1, 0),
    /* Beside the back block, counter-clockwise of the facing */
    BACK_CCW("back_ccw", 1, -1, 0);

    private final String name;
    private final int back;
    private final int side;
    private final int up;

    QuarryTerminalPart(String name, int back, int side, int up) {
        this.name = name;
        this.back = back;
        this.side = side;
        this.up = up;
    }

    @Override
    public @NotNull String getSerializedName() {
        return name;
    }

    /** The world block position of this part, given the core's position and facing. */
    public BlockPos fromCore(BlockPos core, Direction facing) {
        // For example, with facing north, BACK_CW sits one block south and one block east of the
        // core.
        return core.relative(facing.getOpposite(), back)
                .relative(facing.getClockWise(), side)
                .above(up);
    }

    /** The core's position, given the position of this part (the inverse of fromCore). */
    public BlockPos toCore(BlockPos pos, Direction facing) {
        // This undoes fromCore one axis at a time: back along the facing, side counter-clockwise,
        // then down.
        return pos.relative(facing, back).relative(facing.getCounterClockWise(), side).below(up);
    }
}
