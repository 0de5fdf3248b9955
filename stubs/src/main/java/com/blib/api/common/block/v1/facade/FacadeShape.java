// Stand-in for BLib's FacadeShape: only what this project calls.
package com.blib.api.common.block.v1.facade;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** The shapes a facade block comes in. */
public enum FacadeShape implements StringRepresentable {
    BLOCK, SLAB, VERTICAL_SLAB, STAIRS, SLOPE, HALF_SLOPE, OUTSIDE_CORNER, HALF_OUTSIDE_CORNER,
    INSIDE_CORNER, HALF_INSIDE_CORNER, VERTICAL_OUTSIDE_CORNER, VERTICAL_INSIDE_CORNER, TRIANGLE, SLAB_TRIANGLE;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

}
