// Stand-in for Fabric API's FluidRenderHandlerRegistry: only what this project calls.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.material.Fluid;

public final class FluidRenderHandlerRegistry {
    public static final FluidRenderHandlerRegistry INSTANCE = new FluidRenderHandlerRegistry();

    private final Map<Fluid, FluidRenderHandler> handlers = new IdentityHashMap<>();

    private FluidRenderHandlerRegistry() {}

    /**
     * Water and lava give null here; Fabric API registers handlers for both itself.
     */
    public synchronized FluidRenderHandler get(Fluid fluid) {
        return handlers.get(fluid);
    }

    public synchronized void register(Fluid fluid, FluidRenderHandler handler) {
        handlers.put(fluid, handler);
    }

    public void register(Fluid still, Fluid flowing, FluidRenderHandler handler) {
        register(still, handler);
        register(flowing, handler);
    }
}
