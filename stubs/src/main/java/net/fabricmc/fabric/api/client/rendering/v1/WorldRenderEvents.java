// Stand-in for Fabric API's WorldRenderEvents: only what this project calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** Fired by the stand-in client after the level is drawn each frame (StandInHooks.levelRender). */
public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<Last> LAST = EventFactory.createArrayBacked(Last.class, listeners -> context -> {
        for (Last listener : listeners) listener.onLast(context);
    });

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
