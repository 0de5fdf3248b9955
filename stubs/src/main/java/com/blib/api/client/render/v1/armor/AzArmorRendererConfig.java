// Stand-in for BLib's AzArmorRendererConfig: only what this project calls.
package com.blib.api.client.render.v1.armor;

import net.minecraft.resources.ResourceLocation;

/** What an armour renderer draws: one model and texture. */
public record AzArmorRendererConfig(ResourceLocation modelLocation, ResourceLocation textureLocation) {

    public static Builder builder(ResourceLocation model, ResourceLocation texture) {
        return new Builder(model, texture);
    }

    public static final class Builder {
        private final ResourceLocation model;
        private final ResourceLocation texture;

        private Builder(ResourceLocation model, ResourceLocation texture) {
            this.model = model;
            this.texture = texture;
        }

        public AzArmorRendererConfig build() {
            return new AzArmorRendererConfig(model, texture);
        }
    }
}
