package com.sytenia.client.render.cryo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Fits a living entity into an arbitrary GUI rect. The entity is measured by rendering it through the
 * EntityRenderDispatcher into a capture that records the bounds of the emitted vertices, for a few yaw
 * poses so turning the model can't clip it. The entity is then drawn scaled and centred to fit the rect,
 * with face tracking towards the mouse and a margin.
 */
public final class IconFit {
    private IconFit() {}

    /**
     * Fraction of the rect the fitted model may fill. At 0.88 about 6% is left free on each side.
     */
    private static final float MARGIN = 0.88F;
    /**
     * The zoom cap below works out to scale <= shorter rect side / 2, so one model unit never
     * spans more than half the rect.
     */
    private static final float MIN_BLOCKS_SHOWN = 2.0F;
    /**
     * Cached bounds older than this are measured again, so pose or equipment changes reach the fit
     * within a quarter second.
     */
    private static final long REMEASURE_MS = 250L;

    public static void draw(GuiGraphics graphics, LivingEntity mob, int x0, int y0, int x1, int y1,
                            float mouseX, float mouseY) {
        Bounds b = boundsFor(mob);
        if (b == null) return;

        // The 0.1 floor keeps a flat or degenerate box from dividing by zero. For a 100x60 rect
        // and a 1.0x2.0 box, scale is min(100, 30) * 0.88 = 26.4. The cap is 60 / 2 = 30, so 26.4
        // stands.
        float mw = Math.max(0.1F, b.maxX - b.minX);
        float mh = Math.max(0.1F, b.maxY - b.minY);
        float scale = Math.min((x1 - x0) / mw, (y1 - y0) / mh) * MARGIN;

        // Cap the zoom so small models aren't magnified into one giant block.
        float maxScale = Math.min(x1 - x0, y1 - y0) / MIN_BLOCKS_SHOWN;
        scale = Math.min(scale, maxScale);

        float cx = (x0 + x1) / 2.0F;
        float cy = (y0 + y1) / 2.0F;

        // The scissor clips anything that still strays past the rect. It must be paired with the
        // disableScissor at the end.
        graphics.enableScissor(x0, y0, x1, y1);

        // Face-tracking, same recipe InventoryScreen uses.
        float turn = (float) Math.atan((cx - mouseX) / 40.0F);
        float tilt = (float) Math.atan((cy - mouseY) / 40.0F);
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf cam = new Quaternionf().rotateX(tilt * 20.0F * ((float) Math.PI / 180F));
        pose.mul(cam);
        // The live entity's rotations are overwritten for this draw and put back right after, so
        // the in-world entity keeps its real facing.
        Saved saved = Saved.of(mob);
        // 180 faces the viewer. The body turns by turn*20 and the head by twice that.
        face(mob, 180.0F + turn * 20.0F, 180.0F + turn * 40.0F, -tilt * 20.0F);
        // Anchor on the centre of the measured box so the entity sits centred in the rect.
        Vector3f anchor = new Vector3f((b.minX + b.maxX) / 2.0F, (b.minY + b.maxY) / 2.0F, 0.0F);
        InventoryScreen.renderEntityInInventory(graphics, cx, cy, scale, anchor, pose, cam, mob);
        saved.restore(mob);

        graphics.disableScissor();
    }

    /** Cached union bounds per entity (measuring renders the full model three times, too slow every frame). */
    private record Timed(Bounds bounds, long at) {}
    /**
     * Weak keys let entries go once the entity is otherwise unreachable.
     */
    private static final Map<LivingEntity, Timed> CACHE = new WeakHashMap<>();

    private static Bounds boundsFor(LivingEntity mob) {
        long now = System.currentTimeMillis();
        Timed cached = CACHE.get(mob);
        if (cached != null && now - cached.at() < REMEASURE_MS) return cached.bounds();
        // Measure with the body facing several directions so no pose of the model can clip the tight fit.
        Saved saved = Saved.of(mob);
        Bounds union = null;
        // atan is bounded by +-pi/2, so draw turns the body by at most about +-31.4 degrees and
        // the head by about +-62.8. These three samples cover that range, with the head at twice
        // the body yaw.
        for (float yaw : new float[] { -31.0F, 0.0F, 31.0F }) {
            face(mob, 180.0F + yaw, 180.0F + yaw * 2.0F, 0.0F);
            Bounds b = measure(mob);
            if (b != null) union = union == null ? b : union.with(b);
        }
        saved.restore(mob);
        // A failed measurement is not cached, so it is tried again on the next call.
        if (union != null) CACHE.put(mob, new Timed(union, now));
        return union;
    }

    private static void face(LivingEntity mob, float body, float head, float pitch) {
        mob.yBodyRot = body;
        mob.yBodyRotO = body;
        mob.setYRot(head);
        mob.setXRot(pitch);
        mob.yHeadRot = head;
        mob.yHeadRotO = head;
    }

    private record Saved(float bodyRot, float bodyRotO, float yRot, float xRot, float headRot, float headRotO) {
        static Saved of(LivingEntity m) {
            return new Saved(m.yBodyRot, m.yBodyRotO, m.getYRot(), m.getXRot(), m.yHeadRot, m.yHeadRotO);
        }
        void restore(LivingEntity m) {
            m.yBodyRot = bodyRot; m.yBodyRotO = bodyRotO;
            m.setYRot(yRot); m.setXRot(xRot);
            m.yHeadRot = headRot; m.yHeadRotO = headRotO;
        }
    }

    private record Bounds(float minX, float maxX, float minY, float maxY) {
        Bounds with(Bounds o) {
            return new Bounds(Math.min(minX, o.minX), Math.max(maxX, o.maxX),
                              Math.min(minY, o.minY), Math.max(maxY, o.maxY));
        }
    }

    /**
     * Renders the entity through the EntityRenderDispatcher (all layers, like an actual frame) into a
     * capture that records the emitted vertices. Returns local (entity-space) bounds, or null if nothing
     * was emitted or rendering failed.
     */
    private static Bounds measure(LivingEntity mob) {
        Capture cap = new Capture();
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // With the shadow off, the shadow quad cannot widen the bounds. The finally block turns it
        // back on even when rendering throws.
        dispatcher.setRenderShadow(false);
        try {
            // The identity PoseStack at the origin with yaw 0 keeps the captured positions
            // entity-local. The light value does not affect the positions.
            dispatcher.render(mob, 0.0, 0.0, 0.0, 0.0F, 1.0F, new PoseStack(), cap, 0xF000F0);
        } catch (RuntimeException ignored) {
            return null;
        } finally {
            dispatcher.setRenderShadow(true);
        }
        return cap.any ? new Bounds(cap.minX, cap.maxX, cap.minY, cap.maxY) : null;
    }

    /** Capture target: a buffer source + vertex consumer that record actual emitted vertices. */
    private static final class Capture implements MultiBufferSource, VertexConsumer {
        boolean any;
        /**
         * The extreme starting values let the first vertex set both ends. When `any` stays false
         * these values are never used.
         */
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Every render type goes to this one consumer, so the bounds cover all layers
            // together.
            return this;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // Only x and y are kept, because depth does not change the 2D fit.
            any = true;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            return this;
        }

        // The dispatcher emits a vertex as a full chain; only the position matters for bounds.
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
