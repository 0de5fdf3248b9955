// Stand-in for Minecraft 1.21.1's BiomeFilter: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

public class BiomeFilter extends PlacementModifier {
    private static final BiomeFilter INSTANCE = new BiomeFilter();
    public static final MapCodec<BiomeFilter> CODEC = MapCodec.unit(() -> INSTANCE);

    private BiomeFilter() {}

    public static BiomeFilter biome() { return INSTANCE; }

    @Override protected String type() { return "biome"; }
}
