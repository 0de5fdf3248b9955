/*
 * Registers one particle type, vapour, in a particle registry that initialize() must register. The
 * type is an anonymous ParticleType subclass that hands the game the codecs defined on
 * VaporParticleOptions. It is built with false, which leaves the particle limiter in effect.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.vapor.VaporParticleOptions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.NotNull;

/** Custom particle types, registered in {@code BuiltInRegistries.PARTICLE_TYPE}. */
public final class HumanParticles {

    private static final BLibRegistry<ParticleType<?>> REGISTRY = Human.MOD.registries()
            .create(BuiltInRegistries.PARTICLE_TYPE);

    /** Vapour particle type. */
    public static final BLibHolder<ParticleType<VaporParticleOptions>> VAPOR =
            REGISTRY.createHolder("vapor", () -> new ParticleType<VaporParticleOptions>(false) {
                // Map codec that reads and writes the options as structured data.
                @Override
                public @NotNull MapCodec<VaporParticleOptions> codec() {
                    return VaporParticleOptions.CODEC;
                }

                // Stream codec used to send the options over the network.
                @Override
                public @NotNull StreamCodec<? super RegistryFriendlyByteBuf, VaporParticleOptions> streamCodec() {
                    return VaporParticleOptions.STREAM_CODEC;
                }
            });

    private HumanParticles() {}

    public static void initialize() {
        REGISTRY.registerAll();
    }
}
