// Stand-in for Minecraft 1.21.1's Biome: only what this project calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Climate, spawns and placed features of a biome; nothing generates from it. */
public final class Biome {
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("has_precipitation", true).forGetter(Biome::hasPrecipitation),
            Codec.FLOAT.optionalFieldOf("temperature", 0.8F).forGetter(Biome::getBaseTemperature),
            Codec.FLOAT.optionalFieldOf("downfall", 0.4F).forGetter(Biome::getDownfall),
            // 1.21.1's carvers: a map from carving step to carver ids (a list is a later version's form); the stand-in carves nothing.
            Codec.unboundedMap(GenerationStep.Carving.CODEC, ResourceLocation.CODEC.listOf()).optionalFieldOf("carvers", Map.of()).forGetter(b -> Map.of()),
            PlacedFeature.LIST_OF_LISTS_CODEC.optionalFieldOf("features", List.of()).forGetter(b -> b.generationSettings.features())
    ).apply(i, (p, t, d, c, f) -> new Biome(new ClimateSettings(p, t, d), MobSpawnSettings.EMPTY, new BiomeGenerationSettings(f))));

    private final ClimateSettings climate;
    private final MobSpawnSettings mobSettings;
    private final BiomeGenerationSettings generationSettings;

    public Biome(ClimateSettings climate, MobSpawnSettings mobSettings, BiomeGenerationSettings generationSettings) {
        this.climate = climate;
        this.mobSettings = mobSettings;
        this.generationSettings = generationSettings;
    }

    /** A temperate biome with rain, used where a level has no biome registered. */
    public static Biome plain() { return new Biome(new ClimateSettings(true, 0.8F, 0.4F), MobSpawnSettings.EMPTY, new BiomeGenerationSettings(List.of())); }

    public boolean hasPrecipitation() { return climate.hasPrecipitation(); }
    public float getBaseTemperature() { return climate.temperature(); }
    public float getDownfall() { return climate.downfall(); }
    public MobSpawnSettings getMobSettings() { return mobSettings; }
    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }
    public boolean coldEnoughToSnow(BlockPos pos) { return climate.temperature() < 0.15F; }
    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation()) return Precipitation.NONE;
        return coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {}

    public enum Precipitation { NONE, RAIN, SNOW }
}
