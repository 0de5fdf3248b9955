// Stand-in for Minecraft 1.21.1's Heightmap: only what this project calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static boolean motionBlocking(BlockState s) { return s.blocksMotion() || !s.getFluidState().isEmpty(); }

    public enum Types implements StringRepresentable {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", s -> !s.isAir()),
        WORLD_SURFACE("WORLD_SURFACE", s -> !s.isAir()),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", BlockState::blocksMotion),
        OCEAN_FLOOR("OCEAN_FLOOR", BlockState::blocksMotion),
        MOTION_BLOCKING("MOTION_BLOCKING", Heightmap::motionBlocking),
        /**
         * Leaves are found by the LEAVES tag here; Minecraft's excludes blocks that are
         * LeavesBlock instances.
         */
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES",
                s -> motionBlocking(s) && !s.is(BlockTags.LEAVES));

        private final String serializationKey;
        private final Predicate<BlockState> isOpaque;

        Types(String key, Predicate<BlockState> isOpaque) { this.serializationKey = key; this.isOpaque = isOpaque; }

        public Predicate<BlockState> isOpaque() { return isOpaque; }
        @Override public String getSerializedName() { return serializationKey; }
    }
}
