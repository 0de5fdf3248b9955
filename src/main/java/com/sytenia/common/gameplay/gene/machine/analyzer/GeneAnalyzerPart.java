/*
 * Lists the six blocks of a multiblock, each with a sideways offset and a height offset from the
 * core block. fromCore and toCore use the facing's clockwise direction as the sideways axis, so
 * for the same facing each one undoes the other.
 */
package com.sytenia.common.gameplay.gene.machine.analyzer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum GeneAnalyzerPart implements StringRepresentable {
    CORE("core", 0, 0),
    LEFT("left", -1, 0),
    RIGHT("right", 1, 0),
    TOP("top", 0, 1),
    TOP_LEFT("top_left", -1, 1),
    TOP_RIGHT("top_right", 1, 1);

    private final String name;
    private final int side;
    private final int up;

    GeneAnalyzerPart(String name, int side, int up) {
        this.name = name;
        this.side = side;
        this.up = up;
    }

    @Override
    public @NotNull String getSerializedName() {
        return this.name;
    }

    public boolean isTop() {
        return this.up > 0;
    }

    /** 이 파트가 차지하는 실제 블록 위치. */
    public BlockPos fromCore(BlockPos core, Direction facing) {
        // Example: LEFT (side -1, up 0) facing NORTH uses EAST as its clockwise direction, so the
        // part sits one block west of the core at the same height.
        return core.relative(facing.getClockWise(), this.side).above(this.up);
    }

    /** 이 파트에서 코어 위치를 역산. */
    public BlockPos toCore(BlockPos pos, Direction facing) {
        return pos.relative(facing.getClockWise(), -this.side).below(this.up);
    }
}
