/*
 * Wraps the vertex consumer that a buffer source gives for one render type. It blends each vertex
 * colour toward a fixed tint and replaces the overlay and lightmap coordinates with fixed values.
 * Other calls are forwarded unchanged. If a BufferBuilder is no longer building when a new vertex
 * starts, a fresh buffer is fetched from the same source, so later vertex attributes go to the new
 * buffer.
 */
package com.sytenia.client.render;

import com.sytenia.mixin.client.BufferBuilderAccessor;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class TintedVertexConsumer implements VertexConsumer {

    private VertexConsumer delegate;
    private final MultiBufferSource source;
    private final RenderType renderType;

    private final int tintRed;
    private final int tintGreen;
    private final int tintBlue;
    private final float strength;

    private final int overlayPacked;

    public TintedVertexConsumer(MultiBufferSource source, RenderType renderType, int tintColor, float strength, int overlayPacked) {
        this.source = source;
        this.renderType = renderType;
        this.delegate = source.getBuffer(renderType);

        // The tint is read as 0xRRGGBB and any alpha bits are dropped. For example, 0xFF8040 gives
        // red 255, green 128 and blue 64.
        this.tintRed = (tintColor >> 16) & 0xFF;
        this.tintGreen = (tintColor >> 8) & 0xFF;
        this.tintBlue = tintColor & 0xFF;
        // Clamping to 0..1 keeps every blended channel between the original and the tint value.
        this.strength = Math.max(0.0f, Math.min(1.0f, strength));
        this.overlayPacked = overlayPacked;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        int finalRed = blend(red, tintRed);
        int finalGreen = blend(green, tintGreen);
        int finalBlue = blend(blue, tintBlue);
        // Alpha is passed through without any tint.
        delegate.setColor(finalRed, finalGreen, finalBlue, alpha);
        return this;
    }

    private int blend(int original, int tint) {
        // This is a linear mix. With original 200, tint 100 and strength 0.25, the result is
        // 200*0.75 + 100*0.25 = 175.
        return Math.round(original * (1.0f - strength) + tint * strength);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // The underlying buffer may have been finished between vertices; fetch a fresh one.
        if (isClosed(delegate)) {
            // The check only runs here because the attribute setters that follow addVertex write
            // to whichever delegate this call leaves in place.
            delegate = source.getBuffer(renderType);
        }

        delegate.addVertex(x, y, z);
        return this;
    }

    private static boolean isClosed(VertexConsumer buffer) {
        // Only BufferBuilder buffers can be detected as finished; any other consumer is reused as is.
        return buffer instanceof BufferBuilder builder && !((BufferBuilderAccessor) builder).avp_human$isBuilding();
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        // The caller's values are ignored. The low 16 bits of the packed overlay become u and the
        // high 16 bits become v.
        delegate.setUv1(overlayPacked & 0xFFFF, (overlayPacked >> 16) & 0xFFFF);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        // The lightmap is fixed at 240, 240 whatever the arguments are.
        delegate.setUv2(240, 240);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
        delegate.setNormal(normalX, normalY, normalZ);
        return this;
    }
}
