// Stand-in for NeoForge's BiomeModifiers: the neoforge:add_features modifier, and (stand-in only) reading the biome
// modifiers of the data (data/<ns>/neoforge/biome_modifier/*.json) and applying them, as NeoForge does when a server starts.
package net.neoforged.neoforge.common.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.Reader;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryCodecs;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifiers {
    private static final ResourceLocation ADD_FEATURES = ResourceLocation.fromNamespaceAndPath("neoforge", "add_features");
    /** A biome modifier written as {"type": "neoforge:add_features", ...}: the one kind the stand-in has. */
    private static final Codec<AddFeaturesBiomeModifier> CODEC = ResourceLocation.CODEC.partialDispatch("type",
            modifier -> DataResult.success(ADD_FEATURES),
            type -> type.equals(ADD_FEATURES) ? DataResult.success(AddFeaturesBiomeModifier.CODEC) : DataResult.error(() -> "Unknown biome modifier type: " + type));

    private BiomeModifiers() {}

    /** Adds the features to each of the biomes at one generation step. */
    public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step) {
        public static final MapCodec<AddFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").forGetter(AddFeaturesBiomeModifier::biomes),
                RegistryCodecs.homogeneousList(Registries.PLACED_FEATURE).fieldOf("features").forGetter(AddFeaturesBiomeModifier::features),
                GenerationStep.Decoration.CODEC.fieldOf("step").forGetter(AddFeaturesBiomeModifier::step)
        ).apply(i, AddFeaturesBiomeModifier::new));
    }

    /** Stand-in only: applies every biome modifier of the data; an unknown type, biome, tag or feature is an error. */
    public static void applyAll(ResourceManager manager, RegistryAccess registries) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        manager.listResources("neoforge/biome_modifier", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                AddFeaturesBiomeModifier modifier = CODEC.parse(ops, JsonParser.parseReader(reader)).getOrThrow();
                for (Holder<Biome> biome : modifier.biomes())
                    for (Holder<PlacedFeature> feature : modifier.features()) biome.value().getGenerationSettings().addFeature(modifier.step(), feature);
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't apply biome modifier " + file, ex);
            }
        });
    }
}
