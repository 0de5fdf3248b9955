package com.sytenia.client.render.cord;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the capture cord as a sagging rope strip from a tethered mob to its holder's hand, in the
 * mob's render space (the pose stack that enters the mob's render).
 */
public final class CaptureCordRopeRenderer {
    private static final int SEGMENTS = 24;
    private static final float HALF_WIDTH = 0.025F;
    /** Titanium grey, a little lighter on every other segment. */
    private static final int DARK = 0xFF6E7378;
    private static final int LIGHT = 0xFF9BA1A6;
    private static final int FULL_BRIGHT = 0xF000F0;

    private CaptureCordRopeRenderer() {}

    public static void render(Mob mob, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, Entity holder) {
        // The rope starts at the mob's head-side attachment point and ends at the holder's hand.
        Vec3 start = mob.getPosition(partialTick).add(0.0, mob.getBbHeight() * 0.7, 0.0);
        Vec3 end = holder.getPosition(partialTick).add(0.0, holder.getEyeHeight() * 0.7, 0.0);
        Vec3 origin = mob.getPosition(partialTick);
        float dx = (float) (end.x - start.x);
        float dy = (float) (end.y - start.y);
        float dz = (float) (end.z - start.z);
        float ox = (float) (start.x - origin.x);
        float oy = (float) (start.y - origin.y);
        float oz = (float) (start.z - origin.z);
        // Sideways offset perpendicular to the horizontal direction, so the strip faces up.
        float horizontal = Mth.sqrt(dx * dx + dz * dz);
        float sideX = horizontal < 1.0E-4F ? HALF_WIDTH : dz / horizontal * HALF_WIDTH;
        float sideZ = horizontal < 1.0E-4F ? 0.0F : -dx / horizontal * HALF_WIDTH;

        poseStack.pushPose();
        Matrix4f matrix = poseStack.last().pose();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.leash());
        for (int i = 0; i <= SEGMENTS; i++) {
            float t = (float) i / SEGMENTS;
            // A parabola gives the slack: zero at both ends, deepest in the middle.
            float sag = (1.0F - (2.0F * t - 1.0F) * (2.0F * t - 1.0F)) * 0.25F;
            float x = ox + dx * t;
            float y = oy + dy * t - sag;
            float z = oz + dz * t;
            int colour = i % 2 == 0 ? DARK : LIGHT;
            consumer.addVertex(matrix, x - sideX, y, z - sideZ).setColor(colour).setLight(FULL_BRIGHT);
            consumer.addVertex(matrix, x + sideX, y, z + sideZ).setColor(colour).setLight(FULL_BRIGHT);
        }
        poseStack.popPose();
    }
}
