package com.sytenia.client.render.util;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.jetbrains.annotations.NotNull;

/**
 * Clips quad geometry against the horizontal plane {@code y = clipY}, keeping
 * what lies at or below it. Each quad is clipped as one polygon
 * (Sutherland–Hodgman) and re-emitted as one or two quads.
 */
public final class ClippingVertexConsumer implements VertexConsumer {
    /**
     * One buffered corner. Colour defaults to opaque white, so a corner that never receives
     * setColor is emitted as 255 in every channel.
     */
    private static final class Vertex {
        float x, y, z, u, v, nx, ny, nz;
        int r = 255, g = 255, b = 255, a = 255;
        int overlayU, overlayV, lightU, lightV;

        /**
         * Returns the point a fraction t of the way from this corner to `to`: t = 0 gives this
         * corner's values and t = 1 gives `to`'s. For example, red 0 to 255 at t = 0.5 rounds
         * 127.5 up to 128.
         */
        Vertex lerp(Vertex to, float t) {
            Vertex out = new Vertex();
            out.x = x + (to.x - x) * t;
            out.y = y + (to.y - y) * t;
            out.z = z + (to.z - z) * t;
            out.u = u + (to.u - u) * t;
            out.v = v + (to.v - v) * t;
            out.nx = nx + (to.nx - nx) * t;
            out.ny = ny + (to.ny - ny) * t;
            out.nz = nz + (to.nz - nz) * t;
            out.r = Math.round(r + (to.r - r) * t);
            out.g = Math.round(g + (to.g - g) * t);
            out.b = Math.round(b + (to.b - b) * t);
            out.a = Math.round(a + (to.a - a) * t);
            // Integer overlay and light coordinates are not interpolated; take the nearer corner's value
            out.overlayU = t < 0.5F ? overlayU : to.overlayU;
            out.overlayV = t < 0.5F ? overlayV : to.overlayV;
            out.lightU = t < 0.5F ? lightU : to.lightU;
            out.lightV = t < 0.5F ? lightV : to.lightV;
            return out;
        }
    }

    private final VertexConsumer delegate;
    private final float clipY;
    /**
     * Holds up to four finished corners. `current` stays apart because its attribute setters may
     * still arrive.
     */
    private final List<Vertex> quad = new ArrayList<>(4);
    private Vertex current;

    public ClippingVertexConsumer(VertexConsumer delegate, float clipY) {
        this.delegate = delegate;
        this.clipY = clipY;
    }

    /**
     * Wrap a buffer source so quad geometry is clipped; other modes pass through
     * unchanged.
     *
     * <p>A clipper holds its last vertices until the next quad starts or it is
     * flushed. So every clipper this creates lands in {@code opened}, and the
     * wrapped source flushes them all at the start of every later call.
     */
    public static MultiBufferSource wrap(MultiBufferSource buffers, float clipY, List<ClippingVertexConsumer> opened) {
        // One clipper per render type, replaced when the source hands out a different buffer.
        HashMap<RenderType, ClippingVertexConsumer> byType = new HashMap<>();
        return type -> {
            // Pending corners are written out before any buffer is fetched, so they land ahead of
            // whatever the caller writes next. `opened` only grows here.
            opened.forEach(ClippingVertexConsumer::flush);
            VertexConsumer underlying = buffers.getBuffer(type);
            if (type.mode() != VertexFormat.Mode.QUADS) return underlying;
            ClippingVertexConsumer clipped = byType.get(type);
            // A clipper always writes to the buffer it was built with. A new one is made whenever
            // the source returns a different buffer object for the same type.
            if (clipped == null || clipped.delegate != underlying) {
                clipped = new ClippingVertexConsumer(underlying, clipY);
                byType.put(type, clipped);
                opened.add(clipped);
            }
            return clipped;
        };
    }

    @Override
    public @NotNull VertexConsumer addVertex(float x, float y, float z) {
        // Attributes follow addVertex, so a corner is only complete when the next one starts or
        // flush runs. The fourth corner of a quad is therefore emitted only when a fifth vertex
        // begins.
        if (current != null) {
            quad.add(current);
            if (quad.size() == 4) emit();
        }
        current = new Vertex();
        current.x = x;
        current.y = y;
        current.z = z;
        return this;
    }

    @Override
    public @NotNull VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Setters that arrive before any addVertex have no corner to write to and are ignored.
        if (current == null) return this;
        current.r = red;
        current.g = green;
        current.b = blue;
        current.a = alpha;
        return this;
    }

    @Override
    public @NotNull VertexConsumer setUv(float u, float v) {
        if (current == null) return this;
        current.u = u;
        current.v = v;
        return this;
    }

    @Override
    public @NotNull VertexConsumer setUv1(int u, int v) {
        if (current == null) return this;
        current.overlayU = u;
        current.overlayV = v;
        return this;
    }

    @Override
    public @NotNull VertexConsumer setUv2(int u, int v) {
        if (current == null) return this;
        current.lightU = u;
        current.lightV = v;
        return this;
    }

    @Override
    public @NotNull VertexConsumer setNormal(float x, float y, float z) {
        if (current == null) return this;
        current.nx = x;
        current.ny = y;
        current.nz = z;
        return this;
    }

    public void flush() {
        if (current != null) {
            quad.add(current);
            current = null;
        }
        // An incomplete quad is discarded.
        if (quad.size() == 4) emit();
        quad.clear();
    }

    private void emit() {
        List<Vertex> kept = new ArrayList<>(5);
        for (int i = 0; i < 4; i++) {
            Vertex from = quad.get(i);
            Vertex to = quad.get((i + 1) % 4);
            // Corners exactly on the plane count as kept.
            boolean fromIn = from.y <= clipY;
            boolean toIn = to.y <= clipY;
            if (fromIn) kept.add(from);
            // This runs only when the two ends lie on opposite sides, so to.y differs from from.y
            // and the divisor is never zero. For example, clipY 1, from.y 0 and to.y 2 give t =
            // 0.5.
            if (fromIn != toIn) kept.add(from.lerp(to, (clipY - from.y) / (to.y - from.y)));
        }
        quad.clear();
        // One plane cuts a quad into 0, 3, 4 or 5 corners. Fewer than three means nothing lies at
        // or below the plane.
        if (kept.size() < 3) return;
        // A triangle is sent as a quad with its last corner repeated; a pentagon
        // as a quad plus such a triangle.
        if (kept.size() == 3) {
            send(kept.get(0), kept.get(1), kept.get(2), kept.get(2));
        } else {
            send(kept.get(0), kept.get(1), kept.get(2), kept.get(3));
            // Fans from corner 0, so the two quads share the edge from corner 0 to corner 3.
            if (kept.size() == 5) send(kept.get(0), kept.get(3), kept.get(4), kept.get(4));
        }
    }

    private void send(Vertex... corners) {
        for (Vertex corner : corners) {
            delegate.addVertex(corner.x, corner.y, corner.z)
                    .setColor(corner.r, corner.g, corner.b, corner.a)
                    .setUv(corner.u, corner.v)
                    .setUv1(corner.overlayU, corner.overlayV)
                    .setUv2(corner.lightU, corner.lightV)
                    .setNormal(corner.nx, corner.ny, corner.nz);
        }
    }
}
