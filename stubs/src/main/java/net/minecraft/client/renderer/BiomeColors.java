// Stand-in for Minecraft 1.21.1's BiomeColors: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** Biome tints read at a position. */
public final class BiomeColors {
    private BiomeColors() {}

    public static final int DEFAULT_WATER_COLOR = 0x3F76E4;

    /** The stand-in's biomes carry no special effects, so every biome has the default water colour. */
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return DEFAULT_WATER_COLOR;
    }
}
