package com.sytenia.common.gameplay.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Where the blocks of a placed crate sit, as a pure function of anchor, facing and {@link CrateSize}.
 */
public final class CrateFootprint {
    private CrateFootprint() {}

    /**
     * The column, within the width axis, that holds the anchor. For an odd width this is the exact
     * centre; for an even one the spare column hangs to the right.
     */
    private static int anchorColumn(CrateSize size) {
        return (size.width() - 1) / 2;
    }

    /**
     * {@code anchor} plus every other cell of a placed crate's footprint, growing along
     * {@code facing}. A 1x1x1 footprint is the anchor alone.
     */
    public static List<BlockPos> positions(BlockPos anchor, Direction facing, CrateSize size) {
        Direction across = facing.getClockWise();
        int column = anchorColumn(size);

        var result = new ArrayList<BlockPos>(size.blocks());
        result.add(anchor.immutable());

        for (int x = 0; x < size.width(); x++) {
            for (int y = 0; y < size.height(); y++) {
                for (int z = 0; z < size.length(); z++) {
                    if (x == column && y == 0 && z == 0) continue;

                    result.add(anchor
                            .relative(across, x - column)
                            .relative(facing, z)
                            .above(y)
                            .immutable());
                }
            }
        }

        return result;
    }

    /**
     * Offset, in block coordinates, from the anchor's origin to the horizontal centre of the
     * footprint, at floor level.
     */
    public static Vec3 centre(Direction facing, CrateSize size) {
        Direction across = facing.getClockWise();

        double right = (size.width() - 1) / 2.0 - anchorColumn(size);
        double depth = (size.length() - 1) / 2.0;

        return new Vec3(
                0.5 + across.getStepX() * right + facing.getStepX() * depth,
                0,
                0.5 + across.getStepZ() * right + facing.getStepZ() * depth
        );
    }
}
