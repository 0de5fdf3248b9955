// Stand-in for Minecraft 1.21.1's Feature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

/** A kind of world generation feature with the codec of its configuration; the stand-in places nothing. */
public abstract class Feature<FC extends FeatureConfiguration> {
    private static final Map<ResourceLocation, Feature<?>> BY_ID = new LinkedHashMap<>();
    public static final Feature<OreConfiguration> ORE = register("ore", OreConfiguration.CODEC);
    public static final Feature<GeodeConfiguration> GEODE = register("geode", GeodeConfiguration.CODEC);
    /** A kind written as its id ("minecraft:ore"). */
    public static final Codec<Feature<?>> CODEC = ResourceLocation.CODEC.flatXmap(
            id -> BY_ID.containsKey(id) ? DataResult.success(BY_ID.get(id)) : DataResult.error(() -> "Unknown feature: " + id),
            feature -> BY_ID.entrySet().stream().filter(e -> e.getValue() == feature).findFirst()
                    .map(e -> DataResult.success(e.getKey())).orElseGet(() -> DataResult.error(() -> "Unregistered feature: " + feature)));

    private final MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec;

    protected Feature(Codec<FC> codec) {
        configuredCodec = codec.fieldOf("config").xmap(config -> new ConfiguredFeature<>(this, config), ConfiguredFeature::config);
    }

    private static <FC extends FeatureConfiguration> Feature<FC> register(String name, Codec<FC> codec) {
        Feature<FC> feature = new Unplaced<>(codec);
        BY_ID.put(ResourceLocation.withDefaultNamespace(name), feature);
        return feature;
    }

    /** A configured feature of this kind written as {"config": {...}} (the "type" key is its kind). */
    public MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec() { return configuredCodec; }

    public abstract boolean place(FeaturePlaceContext<FC> context);

    /** A vanilla feature kind the stand-in never places. */
    private static final class Unplaced<FC extends FeatureConfiguration> extends Feature<FC> {
        private Unplaced(Codec<FC> codec) { super(codec); }

        @Override public boolean place(FeaturePlaceContext<FC> context) { return false; }
    }
}
