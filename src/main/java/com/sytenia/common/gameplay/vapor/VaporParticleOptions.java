/*
 * Carries the settings for one vapor particle and moves them between formats. CODEC maps the five
 * fields to named keys, all required. STREAM_CODEC writes them over the network. getType ties
 * every instance to the registered VAPOR particle type. Kind and style are stored as enum
 * ordinals, so decoding them depends on constant order; VaporKind.byOrdinal returns null for an
 * out-of-range value.
 */
package com.sytenia.common.gameplay.vapor;

import com.sytenia.common.registry.init.HumanParticles;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.NotNull;

/**
 * Options of a single vapor particle: the {@link VaporKind} and {@link VaporStyle} ordinals, the start and end size and
 * the lifetime. {@link #of} builds it from the kind and style.
 */
public record VaporParticleOptions(
        int vapor,
        int style,
        float startSize,
        float endSize,
        int lifetime) implements ParticleOptions {
    public static final MapCodec<VaporParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.INT.fieldOf("vapor").forGetter(VaporParticleOptions::vapor),
                    Codec.INT.fieldOf("style").forGetter(VaporParticleOptions::style),
                    Codec.FLOAT.fieldOf("start_size").forGetter(VaporParticleOptions::startSize),
                    Codec.FLOAT.fieldOf("end_size").forGetter(VaporParticleOptions::endSize),
                    Codec.INT.fieldOf("lifetime").forGetter(VaporParticleOptions::lifetime))
            .apply(instance, VaporParticleOptions::new));

    /**
     * Field order here must match the record's component order for the final constructor call; the
     * three ints are written as var ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VaporParticleOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            VaporParticleOptions::vapor,
            ByteBufCodecs.VAR_INT,
            VaporParticleOptions::style,
            ByteBufCodecs.FLOAT,
            VaporParticleOptions::startSize,
            ByteBufCodecs.FLOAT,
            VaporParticleOptions::endSize,
            ByteBufCodecs.VAR_INT,
            VaporParticleOptions::lifetime,
            VaporParticleOptions::new);

    /**
     * For example, ACIDIUM is the third VaporKind constant, so its options carry vapor = 2.
     */
    public static VaporParticleOptions of(VaporKind kind, VaporStyle style, float startSize, float endSize, int lifetime) {
        return new VaporParticleOptions(kind.ordinal(), style.ordinal(), startSize, endSize, lifetime);
    }

    @Override
    public @NotNull ParticleType<?> getType() {
        // All vapor particles share this one type; kind and style travel only as fields.
        return HumanParticles.VAPOR.get();
    }
}
