/*
 * Overlays a machine's front face with a working animation and a power LED, chosen by the
 * MachineState in the block state. render returns early for OFF and rotates the pose so the facing
 * becomes the frame's negative z side. Only in WORKING does it call drawWorkingFront, which picks
 * a frame from the time since clientWorkStart and draws that band of a vertical strip texture,
 * optionally cross-faded with the next band. Every state that is not OFF gets the LED on top. quad
 * and vertex emit one face-aligned rectangle whose v range selects the band.
 */
package com.sytenia.client.render.block;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.MachineAnimation;
import com.sytenia.common.gameplay.machine.MachineState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.NotNull;

/**
 * Draws an animated strip over the machine's front face while it works, and
 * the full-bright power LED whenever it is not off. The animation is timed
 * from the machine's client work start.
 */
public class ElectricMachineRenderer implements BlockEntityRenderer<ElectricMachineBlockEntity> {

    private static final int VIEW_DISTANCE = 32;
    /**
     * Outward gap for the strip. The cross-fade sits at 0.003 and the LED at twice this gap,
     * 0.004, so each layer draws over the one beneath it.
     */
    private static final float FACE_OFFSET = 0.002F;

    private static final ResourceLocation LED = HumanResources.location("textures/block/machine_led_glow.png");

    /** Per-block strip textures, resolved once per block. */
    private static final Map<Block, ResourceLocation> STRIPS =
            new HashMap<>();

    public ElectricMachineRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(@NotNull ElectricMachineBlockEntity machine, float partialTicks, @NotNull PoseStack pose,
                       @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = machine.getBlockState();
        if (!state.hasProperty(ElectricMachineBlock.STATE)) return;
        MachineState machineState = state.getValue(ElectricMachineBlock.STATE);
        // OFF returns before the level check, so nothing at all is drawn; every other state keeps
        // at least the LED.
        if (machineState == MachineState.OFF) return;
        Level level = machine.getLevel();
        if (level == null) return;

        Direction facing = state.getValue(ElectricMachineBlock.FACING);
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - facing.toYRot()));
        PoseStack.Pose last = pose.last();

        // States other than WORKING and OFF get only the LED, with no strip.
        if (machineState == MachineState.WORKING) {
            // Lit with the light of the block in front of the face.
            int baked = LevelRenderer.getLightColor(level, machine.getBlockPos().relative(facing));
            drawWorkingFront(machine, level.getGameTime(), partialTicks, last, buffer, baked);
        }
        // Power LED, lit whenever the machine is not off.
        quad(buffer.getBuffer(RenderType.entityCutoutNoCull(LED)), last,
                0.0F, 1.0F, 2.0F * FACE_OFFSET, LightTexture.FULL_BRIGHT, 255);
        pose.popPose();
    }

    /** One strip cell per frame, cross-fading into the next frame when the
     *  animation interpolates. */
    private static void drawWorkingFront(ElectricMachineBlockEntity machine, long gameTime, float partialTicks,
                                         PoseStack.Pose last, MultiBufferSource buffer, int baked) {
        MachineAnimation animation = machine.getKind().animation();
        // The path is built from the block's registry path, so a block with path p reads
        // textures/machine/p_working.png. The result is cached by block, so the lookup runs once
        // per block type.
        ResourceLocation strip = STRIPS.computeIfAbsent(machine.getBlockState().getBlock(),
                block -> HumanResources.location("textures/machine/"
                        + BuiltInRegistries.BLOCK.getKey(block).getPath() + "_working.png"));
        // Ticks since work started, plus the partial tick, so frames advance smoothly between game
        // ticks.
        float ticks = gameTime - machine.clientWorkStart + partialTicks;
        int cycle = animation.cycleTicks();
        float t = ticks % cycle;
        // Java's % keeps the sign of the dividend, so a negative elapsed time is shifted back into
        // the range 0 to cycle.
        if (t < 0) t += cycle;

        int frame = 0;
        float start = 0.0F;
        int[] frameTicks = animation.frameTicks();
        // Walks the cumulative frame lengths, and the last frame takes up any remaining time.
        // Example: with frameTicks {4, 4, 8} and t = 9.5, the loop passes 4 and then 8 and stops
        // at frame 2 with start 8.
        while (frame < frameTicks.length - 1 && t >= start + frameTicks[frame]) {
            start += frameTicks[frame];
            frame++;
        }
        int count = animation.frameCount();
        // Frames are stacked top to bottom in the strip, each 1/count tall, so frame 2 of 3 uses v
        // from 2/3 to 1.
        float v0 = (float) frame / count;
        float v1 = (float) (frame + 1) / count;
        quad(buffer.getBuffer(RenderType.entityCutoutNoCull(strip)), last,
                v0, v1, FACE_OFFSET, baked, 255);

        if (animation.interpolate()) {
            // Continuing the example: progress = (9.5 - 8) / 8 = 0.1875, next wraps to frame 0,
            // and alpha = round(0.1875 * 255) = 48.
            float progress = (t - start) / frameTicks[frame];
            int next = (frame + 1) % count;
            int alpha = Math.round(Math.max(0.0F, Math.min(1.0F, progress)) * 255.0F);
            // Right at the start of a frame, alpha rounds to 0 and the overlay is skipped.
            if (alpha > 0) {
                // The translucent type lets the next frame blend over the cutout frame beneath it.
                quad(buffer.getBuffer(RenderType.entityTranslucent(strip)), last,
                        (float) next / count, (float) (next + 1) / count,
                        0.003F, baked, alpha);
            }
        }
    }

    @Override
    public int getViewDistance() {
        return VIEW_DISTANCE;
    }

    private static void quad(VertexConsumer buffer, PoseStack.Pose last,
                             float v0, float v1, float depth, int baked, int alpha) {
        // u always spans the full width; only v selects the strip band, with v0 at the top edge.
        float z = -0.5F - depth;
        vertex(buffer, last, 0.5F, 0.5F, z, 0.0F, v0, baked, alpha);
        vertex(buffer, last, 0.5F, -0.5F, z, 0.0F, v1, baked, alpha);
        vertex(buffer, last, -0.5F, -0.5F, z, 1.0F, v1, baked, alpha);
        vertex(buffer, last, -0.5F, 0.5F, z, 1.0F, v0, baked, alpha);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose last, float x, float y, float z,
                               float u, float v, int baked, int alpha) {
        // Alpha is carried in the vertex colour. Both cutout calls pass 255; only the translucent
        // cross-fade varies it.
        buffer.addVertex(last, x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(baked)
                .setNormal(last, 0.0F, 0.0F, -1.0F);
    }
}
