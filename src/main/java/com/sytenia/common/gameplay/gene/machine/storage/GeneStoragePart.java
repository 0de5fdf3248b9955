package com.sytenia.common.gameplay.gene.machine.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

/** Where a part sits in the gene-storage footprint relative to the core: each part is offset from the core by any
 *  combination of one block to the side (clockwise of facing), one block back and one block up. */
public enum GeneStoragePart implements StringRepresentable {
    /**
     * The eight parts cover every combination, forming a 2×2×2 block around the core.
     */
    CORE("core", false, false, false),
    /** One block clockwise of the core's facing. */
    SIDE("side", true, false, false),
    /** One block behind the core. */
    BACK("back", false, true, false),
    BACK_SIDE("back_side", true, true, false),
    /** One block above the core. */
    TOP("top", false, false, true),
    TOP_SIDE("top_side", true, false, true),
    TOP_BACK("top_back", false, true, true),
    TOP_BACK_SIDE("top_back_side", true, true, true);

    private final String name;
    private final boolean side;
    private final boolean back;
    private final boolean top;

    GeneStoragePart(String name, boolean side, boolean back, boolean top) {
        this.name = name;
        this.side = side;
        this.back = back;
        this.top = top;
    }

    @Override
    public @NotNull String getSerializedName() {
        return name;
    }

    /** Whether this part is in the upper layer. */
    public boolean isTop() {
        return top;
    }

    /** The world position of this part, given the core's position and facing. */
    public BlockPos fromCore(BlockPos core, Direction facing) {
        // Example: a core at (0,0,0) facing NORTH puts TOP_BACK_SIDE at (1,1,1). Clockwise of
        // north is east, and back is south.
        BlockPos p = core;
        if (side) p = p.relative(facing.getClockWise());
        if (back) p = p.relative(facing.getOpposite());
        if (top) p = p.above();
        return p;
    }

    /** Inverse of {@link #fromCore}: given THIS part's world position and the core's facing, the core it belongs to. */
    public BlockPos toCore(BlockPos part, Direction facing) {
        // The three undo steps are plain translations, so their order doesn't matter. (1,1,1) for
        // TOP_BACK_SIDE facing NORTH gives back (0,0,0).
        BlockPos core = part;
        if (side) core = core.relative(facing.getCounterClockWise());  // undo the clockwise step
        if (back) core = core.relative(facing);                        // undo the step back
        if (top) core = core.below();                                  // undo the step up
        return core;
    }

}
