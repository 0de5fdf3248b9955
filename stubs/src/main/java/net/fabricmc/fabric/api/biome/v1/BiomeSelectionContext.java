// Stand-in for Fabric API's BiomeSelectionContext: only what this project calls.
package net.fabricmc.fabric.api.biome.v1;

/** The biome a selector is asked about. */
public interface BiomeSelectionContext {
    /** Whether the biome generates in the overworld. */
    boolean isOverworld();
}
