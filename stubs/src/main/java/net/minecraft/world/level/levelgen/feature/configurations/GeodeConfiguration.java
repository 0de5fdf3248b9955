// Stand-in for Minecraft 1.21.1's GeodeConfiguration: only what this project calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.GeodeBlockSettings;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;

public record GeodeConfiguration(GeodeBlockSettings geodeBlockSettings, GeodeLayerSettings geodeLayerSettings,
                                 GeodeCrackSettings geodeCrackSettings, double usePotentialPlacementsChance,
                                 double useAlternateLayer0Chance, boolean placementsRequireLayer0Alternate,
                                 IntProvider outerWallDistance, IntProvider distributionPoints, IntProvider pointOffset,
                                 int minGenOffset, int maxGenOffset, double noiseMultiplier, int invalidBlocksThreshold)
        implements FeatureConfiguration {
    /**
     * Every field here must be present and no value is range-checked; Minecraft's codec fills most
     * of these fields with defaults when they are absent and bounds the chances, the noise
     * multiplier and the integer providers.
     */
    public static final Codec<GeodeConfiguration> CODEC = RecordCodecBuilder.create(i -> i.group(
            GeodeBlockSettings.CODEC.fieldOf("blocks").forGetter(GeodeConfiguration::geodeBlockSettings),
            GeodeLayerSettings.CODEC.fieldOf("layers").forGetter(GeodeConfiguration::geodeLayerSettings),
            GeodeCrackSettings.CODEC.fieldOf("crack").forGetter(GeodeConfiguration::geodeCrackSettings),
            Codec.DOUBLE.fieldOf("use_potential_placements_chance").forGetter(GeodeConfiguration::usePotentialPlacementsChance),
            Codec.DOUBLE.fieldOf("use_alternate_layer0_chance").forGetter(GeodeConfiguration::useAlternateLayer0Chance),
            Codec.BOOL.fieldOf("placements_require_layer0_alternate").forGetter(GeodeConfiguration::placementsRequireLayer0Alternate),
            IntProvider.CODEC.fieldOf("outer_wall_distance").forGetter(GeodeConfiguration::outerWallDistance),
            IntProvider.CODEC.fieldOf("distribution_points").forGetter(GeodeConfiguration::distributionPoints),
            IntProvider.CODEC.fieldOf("point_offset").forGetter(GeodeConfiguration::pointOffset),
            Codec.INT.fieldOf("min_gen_offset").forGetter(GeodeConfiguration::minGenOffset),
            Codec.INT.fieldOf("max_gen_offset").forGetter(GeodeConfiguration::maxGenOffset),
            Codec.DOUBLE.fieldOf("noise_multiplier").forGetter(GeodeConfiguration::noiseMultiplier),
            Codec.INT.fieldOf("invalid_blocks_threshold").forGetter(GeodeConfiguration::invalidBlocksThreshold)
    ).apply(i, GeodeConfiguration::new));
}
