/*
 * Draws flat textured quads over the front face of a drive bay: one for each occupied SSD slot, a
 * full-bright power LED while it is supplied, and a full-bright read glow for each slot whose bit
 * is set in the reading mask. render rotates the pose so that the bay's facing becomes the frame's
 * negative z side, then hands each texture to quad, which emits four vertices through vertex.
 * Every overlay spans the whole face; only the texture differs from slot to slot.
 */
package com.sytenia.client.render.block;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.fabrication.DriveBayBlock;
import com.sytenia.common.gameplay.fabrication.DriveBayBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the front face of a drive bay: the SSDs seated in its slots, a lit
 * power LED while it is supplied, and a read glow on each slot that is being
 * read.
 */
public class DriveBayRenderer implements BlockEntityRenderer<DriveBayBlockEntity> {

    private static final int VIEW_DISTANCE = 32;
    /**
     * Gap that pushes overlays outward from the face so they do not z-fight the block model. The
     * LED and glow layers use twice this gap so they sit in front of the SSD quads.
     */
    private static final float FACE_OFFSET = 0.002F;

    private static final ResourceLocation POWER_LED =
            HumanResources.location("textures/block/machine_led_glow.png");
    private static final ResourceLocation[] SSD = new ResourceLocation[4];
    private static final ResourceLocation[] READ_GLOW = new ResourceLocation[4];

    static {
        for (int i = 0; i < 4; i++) {
            SSD[i] = HumanResources.location("textures/block/drive_bay_ssd_" + i + ".png");
            READ_GLOW[i] = HumanResources.location("textures/block/drive_bay_read_glow_" + i + ".png");
        }
    }

    public DriveBayRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(@NotNull DriveBayBlockEntity bay, float partialTicks, @NotNull PoseStack pose,
                       @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Level level = bay.getLevel();
        BlockState state = bay.getBlockState();
        // Both guards return before anything is pushed; getValue would throw for a state without
        // FACING.
        if (level == null || !state.hasProperty(DriveBayBlock.FACING)) return;
        // With no SSD and no supply nothing is drawn, even if the reading mask has bits set.
        if (bay.isEmpty() && !bay.isSupplied()) return;

        Direction facing = state.getValue(DriveBayBlock.FACING);
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        // Example: NORTH has yaw 180, which gives no rotation, so z = -0.5 is the north face.
        // SOUTH has yaw 0, which gives 180 degrees and turns z = -0.5 onto the south face.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - facing.toYRot()));
        PoseStack.Pose last = pose.last();
        // Light of the block in front of the bay's face.
        int baked = LevelRenderer.getLightColor(level, bay.getBlockPos().relative(facing));

        for (int slot = 0; slot < 4; slot++) {
            if (bay.getSsd(slot).isEmpty()) continue;
            quad(buffer.getBuffer(RenderType.entityCutoutNoCull(SSD[slot])),
                    last, FACE_OFFSET, baked);
        }
        if (bay.isSupplied()) {
            quad(buffer.getBuffer(RenderType.entityCutoutNoCull(POWER_LED)),
                    last, 2.0F * FACE_OFFSET, LightTexture.FULL_BRIGHT);
        }
        int reading = bay.readingMask();
        for (int slot = 0; slot < 4; slot++) {
            // Bit n of the mask marks slot n, so a mask of 5 (binary 0101) lights slots 0 and 2.
            // Bits above 3 are never read.
            if ((reading & (1 << slot)) == 0) continue;
            // Cutout lit full-bright, like the power LED.
            quad(buffer.getBuffer(RenderType.entityCutoutNoCull(READ_GLOW[slot])),
                    last, 2.0F * FACE_OFFSET, LightTexture.FULL_BRIGHT);
        }
        pose.popPose();
    }

    @Override
    public int getViewDistance() {
        return VIEW_DISTANCE;
    }

    /** Unit quad on the front face (z = -0.5) of the rotated frame. */
    private static void quad(VertexConsumer buffer, PoseStack.Pose last, float depth, int light) {
        // Subtracting depth moves the quad further out of the front face, toward the viewer.
        float z = -0.5F - depth;
        // u = 0 sits at x = +0.5, which is the viewer's left when looking at the face from
        // outside, so the texture reads unmirrored; v = 0 is the top edge.
        vertex(buffer, last, 0.5F, 0.5F, z, 0.0F, 0.0F, light);
        vertex(buffer, last, 0.5F, -0.5F, z, 0.0F, 1.0F, light);
        vertex(buffer, last, -0.5F, -0.5F, z, 1.0F, 1.0F, light);
        vertex(buffer, last, -0.5F, 0.5F, z, 1.0F, 0.0F, light);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose last, float x, float y, float z,
                               float u, float v, int light) {
        // Opaque white colour leaves the texture unchanged; the normal points out of the face
        // along negative z in the rotated frame.
        buffer.addVertex(last, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(last, 0.0F, 0.0F, -1.0F);
    }
}
