// Stand-in for BLib's AzArmorRenderer: only what this project calls.
package com.blib.api.client.render.v1.armor;

import net.minecraft.resources.ResourceLocation;

/** Draws worn armour with a baked model; drawing does nothing in the stand-in. */
public class AzArmorRenderer {
    private final AzArmorRendererConfig config;

    public AzArmorRenderer(AzArmorRendererConfig config) {
        this.config = config;
    }

    public AzArmorRendererConfig config() {
        return config;
    }

    public ResourceLocation modelLocation() {
        return config.modelLocation();
    }

    public ResourceLocation textureLocation() {
        return config.textureLocation();
    }
}
