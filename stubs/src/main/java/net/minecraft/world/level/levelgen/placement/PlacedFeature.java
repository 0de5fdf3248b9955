// Stand-in for Minecraft 1.21.1's PlacedFeature: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
    /** Written as {"feature": configured feature id, "placement": [...]}. */
    public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryFixedCodec.create(Registries.CONFIGURED_FEATURE).fieldOf("feature").forGetter(PlacedFeature::feature),
            PlacementModifier.CODEC.listOf().fieldOf("placement").forGetter(PlacedFeature::placement)
    ).apply(i, PlacedFeature::new));
    /** A biome's features: a list of placed feature ids for each generation step, in step order. */
    public static final Codec<List<HolderSet<PlacedFeature>>> LIST_OF_LISTS_CODEC = RegistryFixedCodec.create(Registries.PLACED_FEATURE).listOf()
            .<HolderSet<PlacedFeature>>xmap(HolderSet::direct, set -> set.stream().toList()).listOf();
}
