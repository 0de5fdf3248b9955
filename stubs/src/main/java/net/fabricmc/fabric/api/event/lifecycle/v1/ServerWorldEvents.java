// Stand-in for Fabric API's ServerWorldEvents: only what this project calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Fired by the stand-in start when a server level unloads (StandInHooks). */
public final class ServerWorldEvents {
    private ServerWorldEvents() {}

    public static final Event<Unload> UNLOAD = EventFactory.createArrayBacked(Unload.class, listeners -> (server, world) -> {
        for (Unload listener : listeners) listener.onWorldUnload(server, world);
    });

    @FunctionalInterface
    public interface Unload {
        void onWorldUnload(MinecraftServer server, ServerLevel world);
    }
}
