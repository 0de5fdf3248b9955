// Stand-in for BLib's AzLayerRenderer: only what this project calls.
package com.blib.api.client.render.v1;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import java.util.List;
import java.util.function.Supplier;

/** Runs a renderer's layers in the order they were added. */
public class AzLayerRenderer<K, T> {
    private final Supplier<List<AzRenderLayer<K, T>>> layers;

    public AzLayerRenderer(Supplier<List<AzRenderLayer<K, T>>> layers) { this.layers = layers; }

    public void preApplyRenderLayers(AzRendererPipelineContext<K, T> context) {
        for (AzRenderLayer<K, T> layer : layers.get()) layer.preRender(context);
    }

    public void applyRenderLayers(AzRendererPipelineContext<K, T> context) {
        for (AzRenderLayer<K, T> layer : layers.get()) layer.render(context);
    }

    public void applyRenderLayersForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
        for (AzRenderLayer<K, T> layer : layers.get()) layer.renderForBone(context, bone);
    }
}
