// Stand-in for Minecraft 1.21.1's ChunkGenerator: only what this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Shapes terrain; the stand-in world generates none, so subclasses answer from their own data. */
public abstract class ChunkGenerator {
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random);

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heights, RandomState random);

    public int getFirstFreeHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        return getBaseHeight(x, z, type, heights, random);
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        return getBaseHeight(x, z, type, heights, random) - 1;
    }

}
