// Stand-in for BLib's GeoCube: only what this project calls.
package com.blib.internal.client.model;

import net.minecraft.core.Direction;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A box of a bone, in block units, with its six faces; an optional own rotation about a pivot
 * is kept as a transform.
 */
public final class GeoCube {
    /** The box: its centre and half sizes. */
    public record Bounds(float centerX, float centerY, float centerZ, float extentX, float extentY, float extentZ) {
        public boolean isEmpty() { return extentX <= 0 && extentY <= 0 && extentZ <= 0; }
    }

    /** The cube's own rotation (identity when it has none). */
    public record Transform(boolean identity, Matrix4f pose) {
        public static final Transform IDENTITY = new Transform(true, new Matrix4f());
    }

    private final GeoQuad[] quads;
    private final Bounds bounds;
    private final Transform transform;

    public GeoCube(GeoQuad[] quads, Bounds bounds, Transform transform) {
        this.quads = quads;
        this.bounds = bounds;
        this.transform = transform;
    }

    /** A box from its two corners (block units), with a quad for each face. */
    public static GeoCube box(float x0, float y0, float z0, float x1, float y1, float z1, Transform transform) {
        Vector3f[] c = new Vector3f[8];
        for (int i = 0; i < 8; i++) c[i] = new Vector3f((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1);
        GeoQuad[] quads = {
                quad(Direction.DOWN, c[0], c[1], c[5], c[4]),
                quad(Direction.UP, c[6], c[7], c[3], c[2]),
                quad(Direction.NORTH, c[1], c[0], c[2], c[3]),
                quad(Direction.SOUTH, c[4], c[5], c[7], c[6]),
                quad(Direction.WEST, c[0], c[4], c[6], c[2]),
                quad(Direction.EAST, c[5], c[1], c[3], c[7])};
        Bounds bounds = new Bounds((x0 + x1) / 2, (y0 + y1) / 2, (z0 + z1) / 2, Math.abs(x1 - x0) / 2, Math.abs(y1 - y0) / 2, Math.abs(z1 - z0) / 2);
        return new GeoCube(quads, bounds, transform == null ? Transform.IDENTITY : transform);
    }

    private static GeoQuad quad(Direction direction, Vector3f a, Vector3f b, Vector3f c, Vector3f d) {
        GeoVertex[] vertices = {new GeoVertex(new Vector3f(a), 0, 1), new GeoVertex(new Vector3f(b), 1, 1),
                new GeoVertex(new Vector3f(c), 1, 0), new GeoVertex(new Vector3f(d), 0, 0)};
        return new GeoQuad(vertices, new Vector3f(direction.getStepX(), direction.getStepY(), direction.getStepZ()), direction);
    }

    public GeoQuad[] quads() { return quads; }

    public Bounds bounds() { return bounds; }

    public Transform transform() { return transform; }
}
