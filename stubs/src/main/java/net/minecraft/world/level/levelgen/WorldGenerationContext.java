// Stand-in for Minecraft 1.21.1's WorldGenerationContext: only what this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;

public class WorldGenerationContext {
    private final int minY;
    private final int height;

    public WorldGenerationContext(LevelHeightAccessor heights) {
        this.minY = heights.getMinBuildHeight();
        this.height = heights.getHeight();
    }

    public int getMinGenY() { return minY; }
    public int getGenDepth() { return height; }
}
