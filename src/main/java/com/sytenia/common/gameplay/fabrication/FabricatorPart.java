package com.sytenia.common.gameplay.fabrication;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

/**
 * The part of the fabricator one block is, relative to the core.
 */
public enum FabricatorPart implements StringRepresentable {
    /** The core block. */
    CORE("core", false, false),
    /** Beside the core. */
    SIDE("side", true, false),
    /** Above the core. */
    TOP("top", false, true),
    /** Above the side block. */
    TOP_SIDE("top_side", true, true);

    private final String name;
    private final boolean side;
    private final boolean top;

    FabricatorPart(String name, boolean side, boolean top) {
        this.name = name;
        this.side = side;
        this.top = top;
    }

    @Override
    public @NotNull String getSerializedName() {
        return name;
    }

    /** World position of this part, given where the core sits and which way it faces. */
    public BlockPos fromCore(BlockPos core, Direction facing) {
        // Side comes before top here, but the two moves commute, so the order doesn't matter.
        BlockPos pos = core;
        if (side) {
            // Facing must be horizontal; getClockWise throws for UP and DOWN. Facing north, SIDE
            // of a core at x 0 is at x 1.
            pos = pos.relative(facing.getClockWise());
        }
        if (top) {
            pos = pos.above();
        }
        return pos;
    }

    /** The core's position, given this part sits at {@code pos}. */
    public BlockPos toCore(BlockPos pos, Direction facing) {
        BlockPos core = pos;
        if (side) {
            // This undoes fromCore: counter-clockwise of north is west, so x 1 goes back to x 0.
            core = core.relative(facing.getCounterClockWise());
        }
        if (top) {
            core = core.below();
        }
        return core;
    }
}
