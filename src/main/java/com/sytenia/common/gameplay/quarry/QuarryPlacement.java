package com.sytenia.common.gameplay.quarry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/** Where the Quarry Terminal goes and whether it fits there.
 *
 *  Given the core position and the facing, {@link #check} tests every terminal part's position against the
 *  real blocks, the world border and the build height, and reports the chunk the mining area lies in. With no
 *  placement context the context-free replaceability test is used; a real placer supplies its context.
 */
public final class QuarryPlacement {

    /** Distance (blocks, away from the facing direction) from the core to the first block of the area. */
    public static final int AREA_OFFSET = 3;

    private QuarryPlacement() {}

    /** The outcome of checking a placement: whether the parts fit, the shift to the nearer chunk boundary, and
     *  the chunk the mining area lies in. */
    public record Result(boolean fits, int shift, ChunkPos areaChunk) {
        /** Whether the parts fit and no shift is needed. */
        public boolean ok() {
            return fits && shift == 0;
        }
    }

    /** Evaluates placing a terminal whose core is at {@code core} facing {@code facing}. When {@code context}
     *  is null the context-free replaceability test is used. */
    public static Result check(Level level, BlockPos core, Direction facing, BlockState placing,
                               @Nullable BlockPlaceContext context) {
        boolean fits = true;
        for (QuarryTerminalPart part : QuarryTerminalPart.values()) {
            BlockPos pos = part.fromCore(core, facing);
            BlockState state = level.getBlockState(pos);
            // A real placer's context can make more blocks replaceable than the context-free test
            // allows.
            boolean replaceable = context != null ? state.canBeReplaced(context) : state.canBeReplaced();
            if (!replaceable
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || pos.getY() >= level.getMaxBuildHeight() || pos.getY() < level.getMinBuildHeight()) {
                fits = false;        // a part is in a blocked position — can't place at all
                break;
            }
            // Also rejects positions where an entity would collide with the placing state.
            if (!level.isUnobstructed(placing, pos, CollisionContext.empty())) {
                fits = false;
                break;
            }
        }
        Direction back = facing.getOpposite();
        BlockPos centre = core.relative(back, AREA_OFFSET);
        // The shift and area chunk are computed even when the parts don't fit. The area chunk is
        // the one holding the block AREA_OFFSET behind the core.
        return new Result(fits, shiftToEdge(centre, back), new ChunkPos(centre));
    }

    /** The signed shift along {@code axis} to the nearer chunk boundary, or 0 if already on one. */
    static int shiftToEdge(BlockPos areaCentre, Direction axis) {
        int coord = axis.getAxis() == Direction.Axis.X ? areaCentre.getX() : areaCentre.getZ();
        boolean positive = axis.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        int inChunk = coord & 15;
        // Blocks to move forward along the direction until the position starts a chunk in that direction.
        int toEdge = positive ? (16 - inChunk) & 15 : ((inChunk - 15) + 16) & 15;
        if (toEdge == 0) return 0;
        // A tie at 8 blocks resolves forward along the axis, never backward.
        return toEdge <= 8 ? toEdge : toEdge - 16;
    }
}
