// Stand-in for Minecraft 1.21.1's ParticleEngine: only what this project calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** The client's particles (the stand-in keeps none); here only the shape of a sprite-set provider registration. */
public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
