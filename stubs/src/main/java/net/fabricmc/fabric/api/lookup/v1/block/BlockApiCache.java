// Stand-in for Fabric API's BlockApiCache: only what this project calls.
package net.fabricmc.fabric.api.lookup.v1.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** A lookup bound to one position; each find looks at the block as it is now. */
public final class BlockApiCache<A, C> {
    private final BlockApiLookup<A, C> lookup;
    private final ServerLevel level;
    private final BlockPos pos;

    private BlockApiCache(BlockApiLookup<A, C> lookup, ServerLevel level, BlockPos pos) {
        this.lookup = lookup;
        this.level = level;
        this.pos = pos.immutable();
    }

    public static <A, C> BlockApiCache<A, C> create(BlockApiLookup<A, C> lookup, ServerLevel level, BlockPos pos) {
        return new BlockApiCache<>(lookup, level, pos);
    }

    public A find(C context) {
        return lookup.find(level, pos, context);
    }

    public A find(BlockState state, C context) {
        return lookup.find(level, pos, state, null, context);
    }

}
