// Stand-in for Minecraft 1.21.1's Structure: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/** A structure kind with its settings kept as data; the stand-in world never generates it. */
public abstract class Structure {
    /** Biome sets as in data: "#namespace:tag" or a list of biome ids. */
    public static final Codec<HolderSet<Biome>> BIOMES_CODEC = Codec.either(Codec.STRING, ResourceLocation.CODEC.listOf()).xmap(
            e -> e.map(Structure::biomesOf, ids -> HolderSet.direct(ids.stream().map(Structure::biome).toList())),
            set -> set.unwrapKey().<Either<String, List<ResourceLocation>>>map(t -> Either.left("#" + t.location()))
                    .orElseGet(() -> Either.right(set.stream().flatMap(h -> h.unwrapKey().stream()).map(ResourceKey::location).toList())));

    /**
     * Has no spawn_overrides field, which Minecraft's structure settings carry.
     */
    public static final MapCodec<StructureSettings> SETTINGS_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BIOMES_CODEC.fieldOf("biomes").forGetter(StructureSettings::biomes),
            GenerationStep.Decoration.CODEC.optionalFieldOf("step", GenerationStep.Decoration.SURFACE_STRUCTURES).forGetter(StructureSettings::step),
            TerrainAdjustment.CODEC.optionalFieldOf("terrain_adaptation", TerrainAdjustment.NONE).forGetter(StructureSettings::terrainAdaptation)
    ).apply(i, StructureSettings::new));

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    protected static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return SETTINGS_CODEC.forGetter(s -> s.settings);
    }

    private static HolderSet<Biome> biomesOf(String text) {
        if (!text.startsWith("#")) return HolderSet.direct(biome(ResourceLocation.parse(text)));
        TagKey<Biome> tag = TagKey.create(Registries.BIOME, ResourceLocation.parse(text.substring(1)));
        return RegistryAccess.standard().registry(Registries.BIOME).flatMap(r -> r.getTag(tag)).<HolderSet<Biome>>map(s -> s)
                .orElseGet(HolderSet::empty);
    }

    /**
     * An id missing from RegistryAccess.standard() becomes a direct holder of Biome.plain(), so
     * decoding never fails on it, whereas Minecraft's registry-backed codec reports an unknown
     * biome as an error.
     */
    private static Holder<Biome> biome(ResourceLocation id) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, id);
        return RegistryAccess.standard().registry(Registries.BIOME).flatMap(r -> r.getHolder(key)).<Holder<Biome>>map(h -> h)
                .orElseGet(() -> Holder.direct(Biome.plain()));
    }

    public HolderSet<Biome> biomes() { return settings.biomes(); }
    public GenerationStep.Decoration step() { return settings.step(); }
    public TerrainAdjustment terrainAdaptation() { return settings.terrainAdaptation(); }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public record StructureSettings(HolderSet<Biome> biomes, GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
        public StructureSettings(HolderSet<Biome> biomes) { this(biomes, GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE); }
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState, long seed,
                                    ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {}

    public record GenerationStub(BlockPos position, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
        public GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) { this(position, Either.left(generator)); }

        public StructurePiecesBuilder getPiecesBuilder() {
            return generator.map(fill -> {
                StructurePiecesBuilder b = new StructurePiecesBuilder();
                fill.accept(b);
                return b;
            }, b -> b);
        }
    }
}
