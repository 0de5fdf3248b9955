// Stand-in for Minecraft 1.21.1's ChunkSource: only what this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** Every chunk of the stand-in level counts as loaded; chunks are made empty when first asked for. */
public class ChunkSource implements AutoCloseable {
    protected final Level level;

    public ChunkSource(Level level) { this.level = level; }

    public Level getLevel() { return level; }
    public LevelChunk getChunkNow(int x, int z) { return level.getChunk(x, z); }
    public boolean hasChunk(int x, int z) { return true; }
    @Override public void close() {}
}
