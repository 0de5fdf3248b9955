// Stand-in for BLib's AzBlockEntityRendererConfig: only what this project calls.
package com.blib.api.client.render.v1.block;

import com.blib.api.client.render.v1.AzRendererConfig;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

/** What a block entity renderer draws. */
public class AzBlockEntityRendererConfig<T extends BlockEntity> extends AzRendererConfig<Long, T> {
    protected AzBlockEntityRendererConfig(Builder<T> builder) { super(builder); }

    public static <T extends BlockEntity> Builder<T> builder(ResourceLocation model, ResourceLocation texture) {
        return new Builder<>(be -> model, be -> texture);
    }

    public static <T extends BlockEntity> Builder<T> builder(Function<T, ResourceLocation> model, Function<T, ResourceLocation> texture) {
        return new Builder<>(model, texture);
    }

    public static class Builder<T extends BlockEntity> extends AzRendererConfig.Builder<Long, T, Builder<T>> {
        protected Builder(Function<T, ResourceLocation> model, Function<T, ResourceLocation> texture) { super(model, texture); }

        @Override
        public Builder<T> addRenderLayer(AzRenderLayer<Long, T> layer) { return super.addRenderLayer(layer); }

        public AzBlockEntityRendererConfig<T> build() { return new AzBlockEntityRendererConfig<>(this); }
    }
}
