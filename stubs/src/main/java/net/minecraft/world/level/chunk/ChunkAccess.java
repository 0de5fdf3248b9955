// Stand-in for Minecraft 1.21.1's ChunkAccess: only what this project calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/** A column of sections; block entities kept by position. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heights) {
        this.chunkPos = pos;
        this.levelHeightAccessor = heights;
        this.sections = new LevelChunkSection[heights.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    public LevelChunkSection[] getSections() { return sections; }
    public LevelChunkSection getSection(int index) { return sections[index]; }

    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }
    @Override public int getMinBuildHeight() { return levelHeightAccessor.getMinBuildHeight(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int i = getSectionIndex(pos.getY());
        if (i < 0 || i >= sections.length) return LevelChunkSection.air();
        return sections[i].getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Stores the state and returns the one before it (air outside the build height). */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        // Returns the old state even if it is unchanged, where Minecraft's LevelChunk returns
        // null.
        int i = getSectionIndex(pos.getY());
        if (i < 0 || i >= sections.length) return LevelChunkSection.air();
        unsaved = true;
        return sections[i].setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public void setBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos().immutable(), be); }
    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    /** The first y above the highest block in the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Scans sections downward on each call and gives the y above the top matching block, or
        // the min build height if none; Minecraft's reads a stored heightmap and gives one less.
        int bx = chunkPos.getMinBlockX() + (x & 15), bz = chunkPos.getMinBlockZ() + (z & 15);
        for (int i = sections.length - 1; i >= 0; i--) {
            if (sections[i].hasOnlyAir()) continue;
            int base = getSectionYFromSectionIndex(i) << 4;
            for (int y = 15; y >= 0; y--) {
                if (type.isOpaque().test(sections[i].getBlockState(bx, y, bz))) return base + y + 1;
            }
        }
        return getMinBuildHeight();
    }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
}
