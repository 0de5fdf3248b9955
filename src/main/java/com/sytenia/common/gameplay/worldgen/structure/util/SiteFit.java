package com.sytenia.common.gameplay.worldgen.structure.util;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Fits a generated structure to the terrain under the footprint of its first piece.
 */
public final class SiteFit {
    /** Footprint sample grid: 5x5. */
    private static final int GRID = 5;
    /** Sampling inset into the footprint, from each edge, in blocks.*/
    private static final int INSET = 2;

    private SiteFit() {}

    /**
     * Samples the surface height on a {@code GRID} x {@code GRID} grid inset {@code INSET} blocks from
     * the footprint's edges and moves all pieces vertically so the footprint's centre sits at the
     * median sampled height.
     *
     * @return the moved stub, or {@link Optional#empty()} when the stub has no pieces, a sample is on
     *         water while {@code mustBeDry} is set, or the sampled heights differ by more than
     *         {@code maxRelief}
     */
    public static Optional<Structure.GenerationStub> fit(@NotNull Structure.GenerationContext context, @NotNull Structure.GenerationStub stub, int maxRelief, boolean mustBeDry) {
        StructurePiecesBuilder builder = stub.getPiecesBuilder();
        if (builder.isEmpty()) return Optional.empty();

        // Only the first piece's bounding box defines the footprint.
        BoundingBox box = builder.build().pieces().getFirst().getBoundingBox();
        ChunkGenerator generator = context.chunkGenerator();
        LevelHeightAccessor heightAccessor = context.heightAccessor();
        RandomState randomState = context.randomState();

        // Clamping keeps samples inside the box. For a box narrower than 2*INSET the bounds cross,
        // e.g. minX 0, maxX 2 gives 2 and 0, and the grid runs backwards.
        int minX = Math.min(box.minX() + INSET, box.maxX());
        int maxX = Math.max(box.maxX() - INSET, box.minX());
        int minZ = Math.min(box.minZ() + INSET, box.maxZ());
        int maxZ = Math.max(box.maxZ() - INSET, box.minZ());

        int[] feet = new int[GRID * GRID];
        int index = 0;
        for (int gx = 0; gx < GRID; ++gx) {
            // Integer spacing; minX 2, maxX 18 samples x = 2, 6, 10, 14, 18.
            int x = minX + (maxX - minX) * gx / (GRID - 1);
            for (int gz = 0; gz < GRID; ++gz) {
                int z = minZ + (maxZ - minZ) * gz / (GRID - 1);
                int free = generator.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);
                // free - 1 is the top occupied block; the first wet sample rejects the site.
                if (mustBeDry && generator.getBaseColumn(x, z, heightAccessor, randomState).getBlock(free - 1).getFluidState().is(FluidTags.WATER))
                    return Optional.empty();

                feet[index++] = free;
            }
        }
        int[] sorted = feet.clone();
        Arrays.sort(sorted);

        // Example: samples 64..70 with maxRelief 5 reject the site.
        if (sorted[sorted.length - 1] - sorted[0] > maxRelief) return Optional.empty();

        int centreX = (box.minX() + box.maxX()) / 2;
        int centreZ = (box.minZ() + box.maxZ()) / 2;
        int placedAt = generator.getFirstFreeHeight(centreX, centreZ, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);
        // With 25 samples, index 12 is the exact median.
        int median = sorted[sorted.length / 2];
        // Example: median 70 and centre surface 67 shift every piece up by 3.
        int offset = median - placedAt;
        if (offset != 0) builder.offsetPiecesVertically(offset);

        List<StructurePiece> pieces = builder.build().pieces();
        // The stub keeps its position and replays the already moved pieces.
        return Optional.of(new Structure.GenerationStub(stub.position(), pieceBuilder -> pieces.forEach(pieceBuilder::addPiece)));
    }
}
