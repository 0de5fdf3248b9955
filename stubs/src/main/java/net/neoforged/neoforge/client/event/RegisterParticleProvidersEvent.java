// Stand-in for NeoForge's RegisterParticleProvidersEvent: only what this project calls.
package net.neoforged.neoforge.client.event;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus on the client: pairs particle types with their providers (the stand-in draws none). */
public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    private static final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> REGISTERED = new IdentityHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        synchronized (REGISTERED) { REGISTERED.put(type, registration); }
    }

    /** The sprite set registrations so far, by particle type. */
    public static Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> registered() {
        synchronized (REGISTERED) { return Map.copyOf(REGISTERED); }
    }
}
