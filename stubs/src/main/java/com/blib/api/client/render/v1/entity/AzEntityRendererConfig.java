// Stand-in for BLib's AzEntityRendererConfig: only what this project calls.
package com.blib.api.client.render.v1.entity;

import com.blib.api.client.render.v1.AzRendererConfig;
import java.util.UUID;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** What an entity renderer draws. */
public class AzEntityRendererConfig<T extends Entity> extends AzRendererConfig<UUID, T> {
    protected AzEntityRendererConfig(Builder<T> builder) { super(builder); }

    public static <T extends Entity> Builder<T> builder(ResourceLocation model, ResourceLocation texture) {
        return new Builder<>(entity -> model, entity -> texture);
    }

    public static <T extends Entity> Builder<T> builder(Function<T, ResourceLocation> model, Function<T, ResourceLocation> texture) {
        return new Builder<>(model, texture);
    }

    public static class Builder<T extends Entity> extends AzRendererConfig.Builder<UUID, T, Builder<T>> {
        protected Builder(Function<T, ResourceLocation> model, Function<T, ResourceLocation> texture) { super(model, texture); }

        public AzEntityRendererConfig<T> build() { return new AzEntityRendererConfig<>(this); }
    }
}
