// Stand-in for Fabric API's BiomeModifications: only what this project calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Records the features added to biomes; the stand-in generates no terrain, so they are kept for inspection only. */
public final class BiomeModifications {
    /** One added feature (stand-in only: what the mod asked for). */
    public record FeatureAddition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {}

    private static final List<FeatureAddition> ADDED = new CopyOnWriteArrayList<>();

    private BiomeModifications() {}

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
        ADDED.add(new FeatureAddition(selector, step, feature));
    }

    /** Stand-in only: every feature added so far. */
    public static List<FeatureAddition> added() {
        return List.copyOf(ADDED);
    }
}
