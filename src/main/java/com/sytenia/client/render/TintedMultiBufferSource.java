package com.sytenia.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;

/**
 * A {@link MultiBufferSource} that tints everything drawn through it by wrapping each buffer in a
 * {@link TintedVertexConsumer}. Only the cutout block sheet is passed through untinted.
 */
public record TintedMultiBufferSource(MultiBufferSource delegate, int tintColor, float strength,
                                      int overlayPacked) implements MultiBufferSource {

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // The cutout block sheet goes straight through without a tint.
        if (renderType == Sheets.cutoutBlockSheet()) {
            return delegate.getBuffer(renderType);
        }
        // A new wrapper is made on every call. Each one uses this record's colour, strength and
        // overlay.
        return new TintedVertexConsumer(delegate, renderType, tintColor, strength, overlayPacked);
    }
}
