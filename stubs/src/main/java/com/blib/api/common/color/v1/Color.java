// Stand-in for BLib's Color: only what this project calls.
package com.blib.api.common.color.v1;

/** A colour as packed 0xAARRGGBB. */
public record Color(int argb) {
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color BLACK = new Color(0xFF000000);

}
