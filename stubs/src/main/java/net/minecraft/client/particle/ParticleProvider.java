// Stand-in for Minecraft 1.21.1's ParticleProvider: only what this project calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

/** Makes a particle from its options. */
@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
    Particle createParticle(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd);

    interface Sprite<T extends ParticleOptions> {
        TextureSheetParticle createParticle(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd);
    }
}
