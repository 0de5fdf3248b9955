// Stand-in for Fabric API's BiomeModifications: only what this project calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Keeps the features the mod adds to biomes, and adds them to the biomes of a server's registries as it starts. */
public final class BiomeModifications {
    private record FeatureAddition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {}

    private static final List<FeatureAddition> ADDED = new CopyOnWriteArrayList<>();

    private BiomeModifications() {}

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
        ADDED.add(new FeatureAddition(selector, step, feature));
    }

    /**
     * Stand-in only: adds each feature to the biomes its selector picks (the overworld's are those of the
     * minecraft:is_overworld tag); a key that names no placed feature of the registries is an error.
     */
    public static void apply(RegistryAccess registries) {
        for (FeatureAddition addition : ADDED) {
            Holder<PlacedFeature> feature = registries.registryOrThrow(Registries.PLACED_FEATURE).getHolder(addition.feature())
                    .orElseThrow(() -> new IllegalStateException("Unknown placed feature added to biomes: " + addition.feature().location()));
            registries.registryOrThrow(Registries.BIOME).holders()
                    .filter(biome -> addition.selector().test(() -> biome.is(BiomeTags.IS_OVERWORLD)))
                    .forEach(biome -> biome.value().getGenerationSettings().addFeature(addition.step(), feature));
        }
    }
}
