/*
 * Maps between the core position of a four-block machine and each of its parts, given the
 * machine's horizontal facing.
 */
package com.sytenia.common.gameplay.gene.machine.recombinator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum GeneRecombinatorPart implements StringRepresentable {
    CORE("core", false, false),
    SIDE("side", true, false),
    TOP("top", false, true),
    TOP_SIDE("top_side", true, true);

    private final String name;
    private final boolean side;
    private final boolean top;

    GeneRecombinatorPart(String name, boolean side, boolean top) {
        this.name = name;
        this.side = side;
        this.top = top;
    }

    @Override
    public @NotNull String getSerializedName() {
        return this.name;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Side parts sit one block clockwise of facing from the core, and top parts one block above
     * it. For example, facing NORTH with the core at (0,0,0), TOP_SIDE is at (1,1,0).
     */
    public BlockPos fromCore(BlockPos core, Direction facing) {
        BlockPos pos = this.side ? core.relative(facing.getClockWise()) : core;
        return this.top ? pos.above() : pos;
    }

    /**
     * Inverse of fromCore: it steps counter-clockwise and then down, so toCore(fromCore(c, f), f)
     * returns c for every part.
     */
    public BlockPos toCore(BlockPos pos, Direction facing) {
        BlockPos core = this.side ? pos.relative(facing.getCounterClockWise()) : pos;
        return this.top ? core.below() : core;
    }
}
