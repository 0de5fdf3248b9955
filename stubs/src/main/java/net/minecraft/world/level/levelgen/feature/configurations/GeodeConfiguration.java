// Stand-in for Minecraft 1.21.1's GeodeConfiguration: only what this project calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.GeodeBlockSettings;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;

public record GeodeConfiguration(GeodeBlockSettings geodeBlockSettings, GeodeLayerSettings geodeLayerSettings,
                                 GeodeCrackSettings geodeCrackSettings, double usePotentialPlacementsChance,
                                 double useAlternateLayer0Chance, boolean placementsRequireLayer0Alternate,
                                 IntProvider outerWallDistance, IntProvider distributionPoints, IntProvider pointOffset,
                                 int minGenOffset, int maxGenOffset, double noiseMultiplier, int invalidBlocksThreshold)
        implements FeatureConfiguration {}
