// Stand-in for Fabric API's BiomeSelectionContext: only what this project calls.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/** The biome a selector is asked about. */
public interface BiomeSelectionContext {
    ResourceKey<Biome> getBiomeKey();

    /** Whether the biome generates in the overworld. */
    boolean isOverworld();
}
