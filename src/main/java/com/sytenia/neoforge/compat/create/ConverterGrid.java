package com.sytenia.neoforge.compat.create;

import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Lifecycle shared by every converter: on placement join the position with
 * whatever neighbouring power cells it touches, on removal queue a split of
 * the grid it may have sat in. Both only act on a server level.
 */
final class ConverterGrid {

    private ConverterGrid() {
    }

    /**
     * Merge the block at {@code pos} into every adjacent connectable grid.
     */
    static void onPlaced(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return;
        PowerGridManager grids = PowerSystem.get(sl);
        for (Direction d : Direction.values()) {
            BlockPos neighbour = pos.relative(d);
            // Both the port on this side and the neighbour must accept a connection, otherwise
            // adjacent cells stay in separate grids.
            if (!PowerGridExploreUtil.portsOpen(level, pos, d)) continue;
            if (!PowerGridExploreUtil.isConnectable(level, neighbour)) continue;
            // Calling union for every matching face can merge several existing grids through this
            // block.
            grids.union(pos, neighbour);
        }
    }

    /**
     * Queue a grid split when the block goes.
     */
    static void onRemoved(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return;
        PowerGridManager grids = PowerSystem.get(sl);
        // The split is queued rather than done at once, so removal never walks the whole grid in
        // the block-break call.
        grids.queueSplit(pos);
    }
}
