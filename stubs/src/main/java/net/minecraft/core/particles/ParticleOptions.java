// Stand-in for Minecraft 1.21.1's ParticleOptions: only what this project calls (particles are values; nothing is drawn).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
