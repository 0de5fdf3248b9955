// Stand-in for Fabric API's ParticleFactoryRegistry: only what this project calls.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** Pairs particle types with the factories that make their particles (the stand-in draws none). */
public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final Map<ParticleType<?>, PendingParticleFactory<?>> factories = new IdentityHashMap<>();

    private ParticleFactoryRegistry() {}

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleFactory<T> factory) {
        factories.put(type, factory);
    }

    /** The factories registered so far, by particle type. */
    public synchronized Map<ParticleType<?>, PendingParticleFactory<?>> registered() {
        return Map.copyOf(factories);
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends ParticleOptions> {
        ParticleProvider<T> create(FabricSpriteProvider provider);
    }
}
