// Stand-in for Minecraft 1.21.1's ConfiguredFeature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    /** Written as {"type": the feature's id, "config": {...}}. */
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = Feature.CODEC.dispatch(ConfiguredFeature::feature, Feature::configuredCodec);
}
