// Stand-in for BLib's Color: only what this project calls.
package com.blib.api.common.color.v1;

/** A colour as packed 0xAARRGGBB. */
public record Color(int argb) {
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color BLACK = new Color(0xFF000000);

    public static Color ofRGB(int r, int g, int b) {
        return ofARGB(255, r, g, b);
    }

    public static Color ofARGB(int a, int r, int g, int b) {
        return new Color((a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
    }

    public static Color ofOpaque(int rgb) {
        return new Color(0xFF000000 | rgb);
    }

    public int getAlpha() { return argb >>> 24; }
    public int getRed() { return (argb >> 16) & 0xFF; }
    public int getGreen() { return (argb >> 8) & 0xFF; }
    public int getBlue() { return argb & 0xFF; }
    public float getRedFloat() { return getRed() / 255F; }
    public float getGreenFloat() { return getGreen() / 255F; }
    public float getBlueFloat() { return getBlue() / 255F; }
    public float getAlphaFloat() { return getAlpha() / 255F; }
    public int getColor() { return argb; }
}
