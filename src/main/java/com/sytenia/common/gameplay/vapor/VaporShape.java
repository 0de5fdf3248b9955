package com.sytenia.common.gameplay.vapor;

/**
 * The vapor volume model: a rounded box (or square) whose corner radius is
 * {@link #CORNER} of the half size, with density fading to zero over
 * {@link #FADE} of the half size inside its surface.
 */
public final class VaporShape {
    /** Corner radius as a fraction of the half size. */
    public static final double CORNER = 20.0 / 33.0;

    /** Fade band depth as a fraction of the half size. */
    public static final double FADE = 12.0 / 33.0;

    private VaporShape() {
    }

    /** 3D falloff: 1 deep inside the rounded box, fading to 0 at its surface. */
    public static float box(double dx, double dy, double dz, double half) {
        double corner = half * CORNER;
        double r = half - corner;
        double qx = Math.abs(dx) - r;
        double qy = Math.abs(dy) - r;
        double qz = Math.abs(dz) - r;
        double ox = Math.max(qx, 0);
        double oy = Math.max(qy, 0);
        double oz = Math.max(qz, 0);
        // Signed distance to the rounded box: with half 33 the corner is 20 and the straight part
        // reaches 13 from the centre.
        double sdf = Math.sqrt(ox * ox + oy * oy + oz * oz) + Math.min(Math.max(qx, Math.max(qy, qz)), 0) - corner;
        // sdf is negative inside; depth over the fade band gives the density
        return clamp(-sdf / (half * FADE));
    }

    /** 2D falloff on a plane, same model: 1 deep inside, 0 at the edge. */
    public static float square(double du, double dv, double half) {
        double corner = half * CORNER;
        double r = half - corner;
        double qu = Math.abs(du) - r;
        double qv = Math.abs(dv) - r;
        double ou = Math.max(qu, 0);
        double ov = Math.max(qv, 0);
        // Same rounded-square distance as the box, in two axes.
        double sdf = Math.sqrt(ou * ou + ov * ov) + Math.min(Math.max(qu, qv), 0) - corner;
        return clamp(-sdf / (half * FADE));
    }

    private static float clamp(double v) {
        return (float) Math.max(0, Math.min(1, v));
    }
}
