// Stand-in for Minecraft 1.21.1's Feature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

/** A kind of world generation feature; the stand-in places nothing. */
public abstract class Feature<FC extends FeatureConfiguration> {
    public static final Feature<OreConfiguration> ORE = new Unplaced<>();
    public static final Feature<GeodeConfiguration> GEODE = new Unplaced<>();

    public abstract boolean place(FeaturePlaceContext<FC> context);

    /** A vanilla feature kind the stand-in never places. */
    private static final class Unplaced<FC extends FeatureConfiguration> extends Feature<FC> {
        @Override public boolean place(FeaturePlaceContext<FC> context) { return false; }
    }
}
