// Stand-in for Minecraft 1.21.1's BiomeGenerationSettings: only what this project calls (the features, no carvers).
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** The placed features of a biome, one list for each generation step. */
public class BiomeGenerationSettings {
    private final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        for (HolderSet<PlacedFeature> step : features) this.features.add(new ArrayList<>(step.stream().toList()));
    }

    public List<HolderSet<PlacedFeature>> features() {
        return features.stream().<HolderSet<PlacedFeature>>map(HolderSet::direct).toList();
    }

    /** Stand-in only: where the loaders' biome modifications add a feature to a step (once; the real ones rebuild the biome). */
    public void addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
        while (features.size() <= step.ordinal()) features.add(new ArrayList<>());
        if (!features.get(step.ordinal()).contains(feature)) features.get(step.ordinal()).add(feature);
    }
}
