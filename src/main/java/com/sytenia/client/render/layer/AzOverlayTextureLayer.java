/*
 * Render layer that draws the model a second time with a texture chosen for each animatable, such
 * as a skin laid over the base texture. The provider is called once per render call, and a null
 * result skips the layer. Nothing is done per bone or before rendering.
 */
package com.sytenia.client.render.layer;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.layer.AzRenderLayer;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class AzOverlayTextureLayer<K, T> implements AzRenderLayer<K, T> {

    private final Function<T, ResourceLocation> textureProvider;
    private final boolean emissive;

    /**
     * When emissive is set, the layer uses the eyes render type; otherwise it uses entity cutout,
     * so transparent texels leave the base texture visible.
     */
    public AzOverlayTextureLayer(final Function<T, ResourceLocation> textureProvider, final boolean emissive) {
        this.textureProvider = textureProvider;
        this.emissive = emissive;
    }

    @Override
    public void preRender(final AzRendererPipelineContext<K, T> context) {

    }

    @Override
    public void renderForBone(final AzRendererPipelineContext<K, T> context, final AzBone bone) {

    }

    @Override
    public void render(final AzRendererPipelineContext<K, T> context) {
        final ResourceLocation texture = this.textureProvider.apply(context.animatable());
        if (texture == null) {
            return;
        }
        final RenderType renderType = this.emissive
                ? RenderType.eyes(texture)
                : RenderType.entityCutout(texture);
        context.setRenderType(renderType);
        context.setVertexConsumer(context.multiBufferSource().getBuffer(renderType));
        if (this.emissive) {
            // This packed light value has sky light 15 and block light 0.
            context.setPackedLight(15 << 20);
        }
        context.setPackedOverlay(OverlayTexture.NO_OVERLAY);
        // Runs the pipeline again with the changed render type, buffer, light and overlay.
        context.rendererPipeline().reRender(context);
    }

}
