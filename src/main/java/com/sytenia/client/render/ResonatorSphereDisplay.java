/*
 * Keeps a static map of resonator positions to their expiry game tick and radius, and draws each
 * one as a violet wireframe sphere. show() adds or restarts an entry. render() must be called each
 * frame with the camera position: it drops expired entries, then batches every live sphere into
 * one line mesh, drawn through blocks. Alpha scales down over the final FADE_TICKS before expiry.
 */
package com.sytenia.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Renders time-boxed radius spheres around resonators on the client. Each sphere is shown for a
 * fixed time and fades out over its last second.
 */
public final class ResonatorSphereDisplay {
    private static final int SHOW_TICKS = 200; // 10 seconds
    /**
     * Fade window: alpha is capped at 200 until this many ticks remain, then drops in proportion
     * to the ticks left.
     */
    private static final int FADE_TICKS = 20;
    /**
     * Sphere density: 11 latitude rings (both poles are skipped) plus 12 meridians, each made of
     * 64 segments, so 1472 lines per sphere.
     */
    private static final int RINGS = 12;
    private static final int SEGMENTS = 64;
    /** Showing resonators: position -> {expiry gameTime, radius}. */
    private static final Map<BlockPos, long[]> SHOWING = new HashMap<>();

    private ResonatorSphereDisplay() {}

    /**
     * A second call for the same position replaces the entry, which restarts the full timer and
     * takes the new radius.
     */
    public static void show(BlockPos pos, int radius) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        // The position is stored as an immutable copy so it stays fixed as a map key even if the
        // caller reuses a mutable position.
        SHOWING.put(pos.immutable(), new long[] {level.getGameTime() + SHOW_TICKS, radius});
    }

    public static void render(Vec3 cam) {
        if (SHOWING.isEmpty()) return;
        ClientLevel level = Minecraft.getInstance().level;
        // With no level there is no game clock to compare against, so all pending spheres are
        // dropped instead of kept.
        if (level == null) {
            SHOWING.clear();
            return;
        }
        long now = level.getGameTime();
        // Removing through the values view deletes whole map entries. An entry that expires
        // exactly on this tick counts as gone.
        SHOWING.values().removeIf(v -> v[0] <= now);
        if (SHOWING.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off so the spheres show through terrain; the state changed here is
        // restored after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        RenderSystem.lineWidth(2.0F);

        BufferBuilder builder = Tesselator.getInstance()
                .begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);
        for (Map.Entry<BlockPos, long[]> entry : SHOWING.entrySet()) {
            long remaining = entry.getValue()[0] - now;
            // Example: 10 ticks left gives 200 × 0.5 = 100; 20 or more ticks left gives the full
            // 200. Pruning guarantees at least 1 tick left, so alpha is at least 10.
            int alpha = (int) (200 * Math.min(1.0, remaining / (double) FADE_TICKS));
            float radius = (float) entry.getValue()[1];
            // Vertices are built relative to the camera because no pose transform is applied to
            // this buffer.
            Vec3 c = Vec3.atCenterOf(entry.getKey()).subtract(cam);
            sphere(builder, (float) c.x, (float) c.y, (float) c.z, radius, alpha);
        }
        // A mesh is built only if vertices were added, which is why a null result must be checked;
        // a radius of 0 makes every segment zero-length, so none are added.
        MeshData mesh = builder.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0F);
    }

    /** Latitude rings plus meridians — a cheap hollow sphere of lines. */
    private static void sphere(BufferBuilder b, float cx, float cy, float cz, float r, int a) {
        // Starting at 1 and stopping before RINGS skips the poles, where the ring radius would be
        // zero. For example, i = 6 gives phi = π/2, the equator at full radius.
        for (int i = 1; i < RINGS; i++) {
            double phi = Math.PI * i / RINGS;
            float y = (float) (r * Math.cos(phi));
            float ringR = (float) (r * Math.sin(phi));
            for (int s = 0; s < SEGMENTS; s++) {
                double a0 = 2 * Math.PI * s / SEGMENTS;
                double a1 = 2 * Math.PI * (s + 1) / SEGMENTS;
                line(b, cx + ringR * (float) Math.cos(a0), cy + y, cz + ringR * (float) Math.sin(a0),
                        cx + ringR * (float) Math.cos(a1), cy + y, cz + ringR * (float) Math.sin(a1), a);
            }
        }
        // Theta spans only half a turn because each meridian is a full great circle, which already
        // covers the opposite side of the sphere.
        for (int i = 0; i < RINGS; i++) {
            double theta = Math.PI * i / RINGS;
            float nx = (float) Math.cos(theta);
            float nz = (float) Math.sin(theta);
            for (int s = 0; s < SEGMENTS; s++) {
                double a0 = 2 * Math.PI * s / SEGMENTS;
                double a1 = 2 * Math.PI * (s + 1) / SEGMENTS;
                // The angle a0 runs from the top of the sphere: height is r·cos(a0), and the
                // horizontal offset r·sin(a0) lies along (nx, nz).
                line(b, cx + r * (float) Math.sin(a0) * nx, cy + r * (float) Math.cos(a0),
                        cz + r * (float) Math.sin(a0) * nz,
                        cx + r * (float) Math.sin(a1) * nx, cy + r * (float) Math.cos(a1),
                        cz + r * (float) Math.sin(a1) * nz, a);
            }
        }
    }

    private static void line(BufferBuilder b, float ax, float ay, float az, float bx, float by, float bz,
                             int alpha) {
        // The unit direction of the segment is passed as the vertex normal, which the lines shader
        // uses to orient each line.
        float nx = bx - ax;
        float ny = by - ay;
        float nz = bz - az;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Zero-length segments are skipped to avoid dividing by zero when normalising.
        if (len <= 0f) return;
        nx /= len;
        ny /= len;
        nz /= len;
        b.addVertex(ax, ay, az).setColor(150, 110, 255, alpha).setNormal(nx, ny, nz);
        b.addVertex(bx, by, bz).setColor(150, 110, 255, alpha).setNormal(nx, ny, nz);
    }
}
