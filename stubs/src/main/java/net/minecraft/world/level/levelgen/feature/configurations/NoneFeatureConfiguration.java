// Stand-in for Minecraft 1.21.1's NoneFeatureConfiguration: only what this project calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();

    private NoneFeatureConfiguration() {}
}
