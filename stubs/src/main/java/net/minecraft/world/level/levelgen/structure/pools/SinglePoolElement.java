// Stand-in for Minecraft 1.21.1's SinglePoolElement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** A pool element of one saved template, named by id (or given whole). */
public class SinglePoolElement extends StructurePoolElement {
    private static final Codec<Either<ResourceLocation, StructureTemplate>> TEMPLATE_CODEC = Codec.of(
            new Encoder<>() {
                @Override public <T> DataResult<T> encode(Either<ResourceLocation, StructureTemplate> input, DynamicOps<T> ops, T prefix) {
                    return input.left().map(id -> ResourceLocation.CODEC.encode(id, ops, prefix))
                            .orElseGet(() -> DataResult.error(() -> "Can not encode a template given whole"));
                }
            },
            ResourceLocation.CODEC.map(Either::<ResourceLocation, StructureTemplate>left));
    /**
     * Reads and writes only a registry id here; Minecraft's processors field also accepts an
     * inline processor list.
     */
    public static final Codec<Holder<StructureProcessorList>> PROCESSORS_CODEC = RegistryFixedCodec.create(Registries.PROCESSOR_LIST);
    public static final MapCodec<SinglePoolElement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            templateCodec(), processorsCodec(), projectionCodec(), overrideLiquidSettingsCodec()).apply(i, SinglePoolElement::new));

    protected final Either<ResourceLocation, StructureTemplate> template;
    protected final Holder<StructureProcessorList> processors;
    protected final Optional<LiquidSettings> overrideLiquidSettings;

    protected SinglePoolElement(Either<ResourceLocation, StructureTemplate> template, Holder<StructureProcessorList> processors,
                                StructureTemplatePool.Projection projection, Optional<LiquidSettings> overrideLiquidSettings) {
        super(projection);
        this.template = template;
        this.processors = processors;
        this.overrideLiquidSettings = overrideLiquidSettings;
    }

    protected static <E extends SinglePoolElement> RecordCodecBuilder<E, Either<ResourceLocation, StructureTemplate>> templateCodec() {
        return TEMPLATE_CODEC.fieldOf("location").forGetter(e -> e.template);
    }

    protected static <E extends SinglePoolElement> RecordCodecBuilder<E, Holder<StructureProcessorList>> processorsCodec() {
        return PROCESSORS_CODEC.fieldOf("processors").forGetter(e -> e.processors);
    }

    protected static <E extends SinglePoolElement> RecordCodecBuilder<E, Optional<LiquidSettings>> overrideLiquidSettingsCodec() {
        return LiquidSettings.CODEC.optionalFieldOf("override_liquid_settings").forGetter(e -> e.overrideLiquidSettings);
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id, Holder<StructureProcessorList> processors) {
        return p -> new SinglePoolElement(Either.left(ResourceLocation.parse(id)), processors, p, Optional.empty());
    }

    public static Function<StructureTemplatePool.Projection, SinglePoolElement> single(String id) {
        return single(id, Holder.direct(new StructureProcessorList(List.of())));
    }

    public static Function<StructureTemplatePool.Projection, LegacySinglePoolElement> legacy(String id, Holder<StructureProcessorList> processors) {
        return p -> new LegacySinglePoolElement(Either.left(ResourceLocation.parse(id)), processors, p, Optional.empty());
    }

    public static Function<StructureTemplatePool.Projection, LegacySinglePoolElement> legacy(String id) {
        return legacy(id, Holder.direct(new StructureProcessorList(List.of())));
    }

    @Override public StructurePoolElementType<?> getType() { return StructurePoolElementType.SINGLE; }

    @Override public String toString() { return "Single[" + template + "]"; }
}
