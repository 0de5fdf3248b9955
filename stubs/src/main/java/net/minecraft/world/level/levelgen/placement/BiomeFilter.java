// Stand-in for Minecraft 1.21.1's BiomeFilter: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

public class BiomeFilter extends PlacementModifier {
    private static final BiomeFilter INSTANCE = new BiomeFilter();

    private BiomeFilter() {}

    public static BiomeFilter biome() { return INSTANCE; }
}
