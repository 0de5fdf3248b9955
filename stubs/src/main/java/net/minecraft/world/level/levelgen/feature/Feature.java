// Stand-in for Minecraft 1.21.1's Feature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A kind of world generation feature; the stand-in places nothing. */
public abstract class Feature<FC extends FeatureConfiguration> {
    public abstract boolean place(FeaturePlaceContext<FC> context);
}
