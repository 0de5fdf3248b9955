// Stand-in for BLib's AzRenderLayer: only what this project calls.
package com.blib.api.client.render.v1.layer;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;

/** An extra pass of a BLib renderer: before the model, after it, and for each bone drawn. */
public interface AzRenderLayer<K, T> {
    void preRender(AzRendererPipelineContext<K, T> context);

    void render(AzRendererPipelineContext<K, T> context);

    void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone);
}
