// Stand-in for Fabric API's FluidRenderHandler: only what this project calls.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import net.minecraft.resources.ResourceLocation;

/** How a fluid is drawn: its still and flowing textures and its tint (nothing is drawn in the stand-in). */
public interface FluidRenderHandler {
    ResourceLocation stillTexture();

    ResourceLocation flowingTexture();

    default int getFluidColor() {
        return -1;
    }
}
