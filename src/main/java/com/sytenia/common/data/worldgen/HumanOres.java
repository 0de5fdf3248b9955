/*
 * Describes each overworld ore as an OreData record and derives its worldgen entries from it. The
 * two key methods give the configured and the placed registry the same "ore_<name>" path,
 * createConfiguredFeature builds the vein, and createPlacedFeature looks the configured feature up
 * by its key. For that reason the configured features must already be in the lookup when the
 * placed ones are created. getAll hands out the fixed list.
 */
package com.sytenia.common.data.worldgen;

import com.sytenia.Human;
import com.sytenia.common.registry.init.block.CoreBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

/**
 * The mod's overworld ores: for each, one configured ore feature (its block in stone, its deepslate block in
 * deepslate) and one placed feature (veins per chunk between two heights), both under "ore_<name>".
 */
public final class HumanOres {

    /** One ore: its stone and deepslate blocks (either may be null), vein size, veins per chunk and height range. */
    public record OreData(String name, Supplier<Block> stone, Supplier<Block> deepslate, int size, int count,
                          int minY, int maxY) {

        /**
         * Same path as placedFeatureKey. The registry passed to createKey is what keeps the two
         * keys apart.
         */
        public ResourceKey<ConfiguredFeature<?, ?>> configuredFeatureKey() {
            return Human.MOD.resources().createKey(Registries.CONFIGURED_FEATURE, "ore_" + name);
        }

        public ResourceKey<PlacedFeature> placedFeatureKey() {
            return Human.MOD.resources().createKey(Registries.PLACED_FEATURE, "ore_" + name);
        }

        public ConfiguredFeature<?, ?> createConfiguredFeature() {
            List<OreConfiguration.TargetBlockState> targets = new ArrayList<>();
            // A null supplier leaves that rock out. Titanium has only a deepslate block, so it
            // only replaces deepslate-replaceable blocks, and bauxite, galena, monazite and
            // lithium only replace stone ones. With both null the target list would be empty.
            if (stone != null) {
                // The block supplier is called here, when the feature is created, so the block
                // must be registered by then.
                targets.add(OreConfiguration.target(new TagMatchTest(BlockTags.STONE_ORE_REPLACEABLES), stone.get().defaultBlockState()));
            }
            if (deepslate != null) {
                targets.add(OreConfiguration.target(new TagMatchTest(BlockTags.DEEPSLATE_ORE_REPLACEABLES), deepslate.get().defaultBlockState()));
            }
            // size is the vein size handed to the ore feature. It is the same for stone and
            // deepslate targets.
            return new ConfiguredFeature<>(Feature.ORE, new OreConfiguration(targets, size));
        }

        /**
         * Placement runs in list order. For example, zinc makes 8 attempts per chunk, moves each
         * to a random spot within the chunk, picks a height uniformly between -32 and 80, and
         * keeps only attempts in biomes that list this feature.
         */
        public PlacedFeature createPlacedFeature(HolderGetter<ConfiguredFeature<?, ?>> configuredFeatures) {
            // getOrThrow throws if the configured feature key is not present in the lookup.
            return new PlacedFeature(configuredFeatures.getOrThrow(configuredFeatureKey()), List.of(
                    CountPlacement.of(count),
                    InSquarePlacement.spread(),
                    HeightRangePlacement.uniform(VerticalAnchor.absolute(minY), VerticalAnchor.absolute(maxY)),
                    BiomeFilter.biome()));
        }
    }

    /**
     * Record arguments, in order: name, stone block, deepslate block, vein size, veins per chunk,
     * minimum Y and maximum Y.
     */
    private static final List<OreData> ORES = List.of(
            new OreData("bauxite", CoreBlocks.BAUXITE_ORE::get, null, 9, 10, 0, 96),
            new OreData("galena", CoreBlocks.GALENA_ORE::get, null, 8, 8, -16, 64),
            new OreData("monazite", CoreBlocks.MONAZITE_ORE::get, null, 6, 4, -32, 32),
            new OreData("zinc", CoreBlocks.ZINC_ORE::get, CoreBlocks.DEEPSLATE_ZINC_ORE::get, 8, 8, -32, 80),
            new OreData("titanium", null, CoreBlocks.DEEPSLATE_TITANIUM_ORE::get, 5, 4, -64, 0),
            new OreData("lithium", CoreBlocks.LITHIUM_ORE::get, null, 5, 3, 0, 48));

    private HumanOres() {}

    public static List<OreData> getAll() {
        // List.of gives an unmodifiable list, so callers cannot add or remove ores through it.
        return ORES;
    }
}
