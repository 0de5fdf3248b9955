package com.sytenia.client.render;

import com.sytenia.mixin.client.BufferBuilderAccessor;

import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * Wraps one buffer of the source and rewrites color, overlay and light on the way through.
 */
public class TintedVertexConsumer implements class_4588 {

    /**
     * Not final because it is replaced whenever the current buffer stops building.
     */
    private class_4588 delegate;
    private final class_4597 source;
    private final class_1921 renderType;

    private final int tintRed;
    private final int tintGreen;
    private final int tintBlue;
    private final float strength;

    private final int overlayPacked;

    public TintedVertexConsumer(class_4597 source, class_1921 renderType, int tintColor, float strength, int overlayPacked) {
        this.source = source;
        this.renderType = renderType;
        this.delegate = source.getBuffer(renderType);

        // tintColor is read as 0xRRGGBB and its top byte is ignored; 0xFF8040 gives 255, 128, 64.
        this.tintRed = (tintColor >> 16) & 0xFF;
        this.tintGreen = (tintColor >> 8) & 0xFF;
        this.tintBlue = tintColor & 0xFF;
        // Clamped so blend stays a weighted mix and its results stay within the two inputs' range.
        this.strength = Math.max(0.0f, Math.min(1.0f, strength));
        this.overlayPacked = overlayPacked;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        int finalRed = blend(red, tintRed);
        int finalGreen = blend(green, tintGreen);
        int finalBlue = blend(blue, tintBlue);
        // Alpha passes through unchanged.
        delegate.method_1336(finalRed, finalGreen, finalBlue, alpha);
        return this;
    }

    /**
     * strength 0 keeps the original and 1 gives the tint. Original 200, tint 100, strength 0.25
     * gives 150 + 25 = 175.
     */
    private int blend(int original, int tint) {
        return Math.round(original * (1.0f - strength) + tint * strength);
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        // The underlying buffer may have been finished between vertices; fetch a fresh one.
        if (isClosed(delegate)) {
            // The check runs only when a vertex starts, so all of one vertex's attributes reach
            // the same buffer.
            delegate = source.getBuffer(renderType);
        }

        delegate.method_22912(x, y, z);
        return this;
    }

    private static boolean isClosed(class_4588 buffer) {
        // Only class_287 buffers can be detected as finished; any other consumer is reused as is.
        return buffer instanceof class_287 builder && !((BufferBuilderAccessor) builder).avp_human$isBuilding();
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        // The passed values are ignored; the low 16 bits of overlayPacked go first and the high 16
        // bits second.
        delegate.method_60796(overlayPacked & 0xFFFF, (overlayPacked >> 16) & 0xFFFF);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        // The passed light is always replaced by 240, 240.
        delegate.method_22921(240, 240);
        return this;
    }

    @Override
    public class_4588 method_22914(float normalX, float normalY, float normalZ) {
        delegate.method_22914(normalX, normalY, normalZ);
        return this;
    }
}
