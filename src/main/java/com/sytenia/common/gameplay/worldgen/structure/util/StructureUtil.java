package com.sytenia.common.gameplay.worldgen.structure.util;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.NotNull;

/**
 * Shared helper class for structures
 */
public class StructureUtil {
    // Footprint touchpoints in/out of the footprint center (inclusive).
    // E.g. 6 gives touchpoints at -6, 0, 6 blocks around the middle
    private static final int FOOTPRINT_STEP = 12;

    /**
     * Water must fill this many blocks straight down from the surface for a sample to count as
     * deep.
     */
    private static final int DEEP_WATER_BLOCKS = 3;
    /**
     * Up to 3 deep off-centre samples are tolerated; a 4th rejects the site.
     */
    private static final int MAX_DEEP_SAMPLES = 3;

    private StructureUtil() { throw new UnsupportedOperationException(); }

    /**
     * Is the generated site dry?<br>
     * Samples a 3x3 grid around the chunk's middle, {@code FOOTPRINT_STEP} blocks apart.
     * Any sample on water = structure rejected.
     * @param gcontext The current {@link Structure.GenerationContext}
     * @return            True if the site is dry; false if any sample is on water
     */
    public static boolean isSiteDry(@NotNull Structure.GenerationContext gcontext)  {
        ChunkPos chunkPos = gcontext.chunkPos();

        // With FOOTPRINT_STEP 12 the samples reach past this chunk into its neighbours.
        int centerX = chunkPos.getMiddleBlockX();
        int centerZ = chunkPos.getMiddleBlockZ();
        //9 Samples on a 3x3 grid around the center
        for (int offsetX = -FOOTPRINT_STEP; offsetX <= FOOTPRINT_STEP; offsetX += FOOTPRINT_STEP)
            for (int offsetZ = -FOOTPRINT_STEP; offsetZ <= FOOTPRINT_STEP; offsetZ += FOOTPRINT_STEP)
                if (isWaterAt(gcontext, centerX + offsetX, centerZ + offsetZ)) return false;

        return true;
    }

    private static boolean isWaterAt(@NotNull Structure.GenerationContext gcontext, int x, int z) {
        ChunkGenerator gen = gcontext.chunkGenerator();
        // The top occupied block, so a water surface is itself the sampled block.
        int y = gen.getFirstOccupiedHeight(
                x, z,
                Heightmap.Types.WORLD_SURFACE_WG,
                gcontext.heightAccessor(),
                gcontext.randomState()
        );
        NoiseColumn col = gen.getBaseColumn(x, z, gcontext.heightAccessor(), gcontext.randomState());
        // Reads the noise column, so only terrain and its fluids are seen, not features.
        BlockState state = col.getBlock(y);
        return state.getFluidState().is(FluidTags.WATER);
    }

    /**
     * Is the generated site sufficiently above deep water?<br>
     * Allows small isolated pools, but rejects broad deep-water footprints.
     *
     * @param gcontext Current generation context
     * @return True if the footprint is mostly shallow/dry water-wise
     */
    public static boolean isSiteMostlyShallow(@NotNull Structure.GenerationContext gcontext)  {
        ChunkPos chunkPos = gcontext.chunkPos();

        int centerX = chunkPos.getMiddleBlockX();
        int centerZ = chunkPos.getMiddleBlockZ();
        int deepSamples = 0;

        //9 Samples on a 3x3 grid around the center
        for (int offsetX = -FOOTPRINT_STEP; offsetX <= FOOTPRINT_STEP; offsetX += FOOTPRINT_STEP)
            for (int offsetZ = -FOOTPRINT_STEP; offsetZ <= FOOTPRINT_STEP; offsetZ += FOOTPRINT_STEP) {
                if (isDeepWaterAt(gcontext, centerX + offsetX, centerZ + offsetZ)) {
                    boolean isCenter = offsetX == 0 && offsetZ == 0;
                    // isCenter is tested first, so a deep centre rejects at once and never adds to
                    // deepSamples.
                    if (isCenter || ++deepSamples > MAX_DEEP_SAMPLES) return false;
                }
            }

        return true;
    }

    private static boolean isDeepWaterAt(@NotNull Structure.GenerationContext gcontext, int x, int z) {
        ChunkGenerator gen = gcontext.chunkGenerator();
        LevelHeightAccessor heightAccessor = gcontext.heightAccessor();
        int y = gen.getFirstOccupiedHeight(
                x, z,
                Heightmap.Types.WORLD_SURFACE_WG,
                heightAccessor,
                gcontext.randomState()
        );
        NoiseColumn col = gen.getBaseColumn(x, z, heightAccessor, gcontext.randomState());

        // Water must reach DEEP_WATER_BLOCKS blocks down from the surface.
        for (int depth = 0; depth < DEEP_WATER_BLOCKS; ++depth) {
            int sampleY = y - depth;
            // Columns reaching the minimum build height before 3 blocks count as not deep.
            if (sampleY < heightAccessor.getMinBuildHeight()) return false;

            BlockState state = col.getBlock(sampleY);
            if (!state.getFluidState().is(FluidTags.WATER)) return false;
        }

        return true;
    }


    /**
     * Is the chunk's minimum corner not on water?<br>
     *
     * @param gcontext   The current {@link Structure.GenerationContext}
     * @return            True if that corner is not on water
     */
    @Deprecated
    public static boolean hasAtLeast1NonWaterCorner(@NotNull Structure.GenerationContext gcontext) {
        // Only block (0, 0) of the chunk is tested.
        ChunkPos chunkPos = gcontext.chunkPos();

        //Check the minimum corner only
        return !isWaterAt(gcontext, chunkPos.getBlockX(0), chunkPos.getBlockZ(0));
    }
}
