// Stand-in for Minecraft 1.21.1's PlacementModifier: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;

/** One step of a placed feature's placement, kept as data; written as {"type": its kind's id, ...}. */
public abstract class PlacementModifier {
    public static final Codec<PlacementModifier> CODEC = ResourceLocation.CODEC.partialDispatch("type",
            modifier -> DataResult.success(ResourceLocation.withDefaultNamespace(modifier.type())), PlacementModifier::codec);

    /** The kind's name (vanilla's PlacementModifierType). */
    protected abstract String type();

    private static DataResult<MapCodec<? extends PlacementModifier>> codec(ResourceLocation type) {
        MapCodec<? extends PlacementModifier> codec = switch (type.toString()) {
            case "minecraft:count" -> CountPlacement.CODEC;
            case "minecraft:in_square" -> InSquarePlacement.CODEC;
            case "minecraft:height_range" -> HeightRangePlacement.CODEC;
            case "minecraft:biome" -> BiomeFilter.CODEC;
            case "minecraft:rarity_filter" -> RarityFilter.CODEC;
            default -> null;
        };
        return codec != null ? DataResult.success(codec) : DataResult.error(() -> "Unknown placement modifier type: " + type);
    }
}
