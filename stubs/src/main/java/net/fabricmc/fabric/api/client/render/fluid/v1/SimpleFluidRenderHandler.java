// Stand-in for Fabric API's SimpleFluidRenderHandler: only what this project calls.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only texture names and tint; Fabric API's also fetches sprites on reload.
 */
public class SimpleFluidRenderHandler implements FluidRenderHandler {
    private final ResourceLocation still;
    private final ResourceLocation flowing;
    private final int tint;

    public SimpleFluidRenderHandler(ResourceLocation still, ResourceLocation flowing, int tint) {
        this.still = still;
        this.flowing = flowing;
        this.tint = tint;
    }

    @Override
    public ResourceLocation stillTexture() {
        return still;
    }

    @Override
    public ResourceLocation flowingTexture() {
        return flowing;
    }

    @Override
    public int getFluidColor() {
        return tint;
    }
}
