// Stand-in for Fabric API's BiomeSelectors: only what this project calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return BiomeSelectionContext::isOverworld;
    }
}
