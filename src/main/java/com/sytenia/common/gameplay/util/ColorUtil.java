/*
 * Standard HSL to RGB conversion: the hue is wrapped into 0..360 and split into six 60-degree
 * sectors, each sector choosing which channel gets the chroma, which the intermediate x and which
 * zero, before the lightness offset m is added and the result scaled to 0..255.
 */
package com.sytenia.common.gameplay.util;

/**
 * Colour conversions for the look generators.
 */
public final class ColorUtil {

    private ColorUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Converts a hue in degrees (0..360) with saturation and lightness in 0..1 to a packed
     * 0xRRGGBB colour.
     */
    public static int hslToRgbInt(float hue, float saturation, float lightness) {
        // The double modulo also wraps negative hues: -30 becomes 330, giving h = 5.5 and the
        // default sector.
        float h = ((hue % 360.0F) + 360.0F) % 360.0F / 60.0F;
        float chroma = (1.0F - Math.abs(2.0F * lightness - 1.0F)) * saturation;
        float x = chroma * (1.0F - Math.abs(h % 2.0F - 1.0F));
        float r, g, b;
        switch ((int) h) {
            case 0 -> { r = chroma; g = x; b = 0; }
            case 1 -> { r = x; g = chroma; b = 0; }
            case 2 -> { r = 0; g = chroma; b = x; }
            case 3 -> { r = 0; g = x; b = chroma; }
            case 4 -> { r = x; g = 0; b = chroma; }
            default -> { r = chroma; g = 0; b = x; }
        }
        // Example: hue 0, saturation 1, lightness 0.5 gives chroma 1, x 0, m 0, so red 255 and
        // 0xFF0000.
        float m = lightness - chroma / 2.0F;
        int red = Math.round((r + m) * 255.0F);
        int green = Math.round((g + m) * 255.0F);
        int blue = Math.round((b + m) * 255.0F);
        // Clamping keeps out-of-range saturation or lightness from pushing a channel outside
        // 0..255 and spilling into a neighbouring byte.
        return (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
