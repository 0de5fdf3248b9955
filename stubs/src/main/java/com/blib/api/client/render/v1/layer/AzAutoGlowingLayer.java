// Stand-in for BLib's AzAutoGlowingLayer: only what this project calls.
package com.blib.api.client.render.v1.layer;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.texture.v1.AzAbstractTexture;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Draws the model again, full bright, with its texture's "_glowmask" twin. */
public class AzAutoGlowingLayer<K, T> implements AzRenderLayer<K, T> {
    @Override public void preRender(AzRendererPipelineContext<K, T> context) {}

    @Override public void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {}

    /** The glow pass's render type, or null to skip the pass. */
    protected RenderType determineRenderType(AzRendererPipelineContext<K, T> context) {
        ResourceLocation base = context.rendererPipeline().config().textureLocation(context.currentEntity(), context.animatable());
        return base == null ? null : RenderType.eyes(AzAbstractTexture.appendToPath(base, "_glowmask"));
    }

    /** The glow pass's colour (ARGB). */
    protected int getGlowColor(AzRendererPipelineContext<K, T> context) { return 0xFFFFFFFF; }

    @Override
    public void render(AzRendererPipelineContext<K, T> context) {
        RenderType type = determineRenderType(context);
        if (type == null) return;
        RenderType oldType = context.renderType();
        VertexConsumer oldConsumer = context.vertexConsumer();
        int oldLight = context.packedLight();
        int oldColor = context.renderColor();
        context.setRenderType(type);
        context.setVertexConsumer(context.multiBufferSource().getBuffer(type));
        context.setPackedLight(LightTexture.FULL_BRIGHT);
        context.setRenderColor(getGlowColor(context));
        try {
            context.rendererPipeline().reRender(context);
        } finally {
            context.setRenderType(oldType);
            context.setVertexConsumer(oldConsumer);
            context.setPackedLight(oldLight);
            context.setRenderColor(oldColor);
        }
    }
}
