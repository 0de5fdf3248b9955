// Stand-in for Minecraft 1.21.1's ParticleTypes: only what this project calls (registered values; nothing is drawn).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType ITEM_SLIME = simple("item_slime");
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType WAX_ON = simple("wax_on");
    /**
     * Dust and block options cannot be encoded or decoded here, because both codec methods throw.
     * The game gives these types working codecs for color, scale and block state.
     */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new Opaque<>());
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new Opaque<>());

    private static SimpleParticleType simple(String name) { return register(name, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    /** Particle types whose options are never serialised here (particles are dropped). */
    private static final class Opaque<T extends ParticleOptions> extends ParticleType<T> {
        Opaque() { super(false); }
        @Override public MapCodec<T> codec() { throw new UnsupportedOperationException("particle options are not serialised"); }
        @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { throw new UnsupportedOperationException("particle options are not serialised"); }
    }
}
