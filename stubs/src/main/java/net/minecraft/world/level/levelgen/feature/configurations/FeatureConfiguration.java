// Stand-in for Minecraft 1.21.1's FeatureConfiguration: only what this project calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
    NoneFeatureConfiguration NONE = NoneFeatureConfiguration.INSTANCE;
}
