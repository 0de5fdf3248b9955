/*
 * Renders the charging hub's geo model with three layers: an auto-glowing layer and two overlay
 * layers that cycle through six plate frames, one with its flag set to true. Both overlays index
 * their frame arrays with plateFrame, so they always show the same frame, keyed off the client
 * level's game time. After the model is drawn, render places the hub's pad item on a tilted mount.
 * The mount is turned to match the block's FACING, or NORTH when the state lacks it.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.render.layer.AzOverlayTextureLayer;
import com.sytenia.common.gameplay.block.entity.power.impl.ChargingHubBlockEntity;
import com.sytenia.common.gameplay.block.power.ChargingHubBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class ChargingHubRenderer extends AzBlockEntityRenderer<ChargingHubBlockEntity> {

    public static final String NAME = "charging_hub";
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE = HumanResources.blockTextureLocation(NAME);
    /**
     * Six frames of three ticks each give an 18-tick plate cycle.
     */
    private static final int PLATE_FRAMES = 6;
    private static final int PLATE_FRAME_TICKS = 3;
    /**
     * Each array holds PLATE_FRAMES entries, numbered 0 to 5 after the prefix, matching every
     * index plateFrame can return.
     */
    private static final ResourceLocation[] PLATE = frames("charging_hub_plate_");
    private static final ResourceLocation[] PLATE_GLOW = frames("charging_hub_plate_glow_");
    // Mount position of the pad item, in block units from the centred, turned origin.
    private static final float MOUNT_X = 0.0f;
    private static final float MOUNT_Y = 12.5f / 16f;
    private static final float MOUNT_Z = 4.5f / 16f;
    // Tilt of the pad item about the X axis.
    private static final float MOUNT_TILT_DEGREES = 45f;
    private static final float PAD_ITEM_SCALE = 0.4f;

    private static ResourceLocation[] frames(String prefix) {
        ResourceLocation[] frames = new ResourceLocation[PLATE_FRAMES];
        for (int frame = 0; frame < PLATE_FRAMES; frame++) {
            frames[frame] = HumanResources.blockTextureLocation(prefix + frame);
        }
        return frames;
    }

    private static int plateFrame() {
        ClientLevel level = Minecraft.getInstance().level;
        // Example: game time 40 gives 40 / 3 = 13 and 13 % 6 = 1, so frame 1. With no level, the
        // first frame is used.
        return level == null ? 0 : (int) ((level.getGameTime() / PLATE_FRAME_TICKS) % PLATE_FRAMES);
    }

    @Override
    public void render(ChargingHubBlockEntity blockEntity, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The model and its layers go first; the pad item is drawn afterwards under its own pushed
        // pose.
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);

        ItemStack stack = blockEntity.getPadItem();
        if (stack.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Direction facing = blockEntity.getBlockState().hasProperty(ChargingHubBlock.FACING)
                ? blockEntity.getBlockState().getValue(ChargingHubBlock.FACING)
                : Direction.NORTH;
        poseStack.pushPose();
        // Center, turn to the facing direction, and move to the tilted mount.
        poseStack.translate(0.5, 0.5, 0.5);
        // Turns by the negated facing yaw, so the mount offset that follows is applied in the
        // hub's facing frame; NORTH, yaw 180, turns by -180 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(MOUNT_X, MOUNT_Y, MOUNT_Z);
        // The tilt and scale come after the offset, so they act about the mount point, not the
        // block centre.
        poseStack.mulPose(Axis.XP.rotationDegrees(MOUNT_TILT_DEGREES));
        poseStack.scale(PAD_ITEM_SCALE, PAD_ITEM_SCALE, PAD_ITEM_SCALE);
        minecraft.getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay,
                poseStack, bufferSource, blockEntity.getLevel(), 0);
        poseStack.popPose();
    }

    public ChargingHubRenderer() {
        super(AzBlockEntityRendererConfig.<ChargingHubBlockEntity>builder(blockEntity -> MODEL_LOCATION, blockEntity -> TEXTURE)
                .addRenderLayer(new AzAutoGlowingLayer())
                .addRenderLayer(new AzOverlayTextureLayer<>(blockEntity -> PLATE[plateFrame()], false))
                .addRenderLayer(new AzOverlayTextureLayer<>(blockEntity -> PLATE_GLOW[plateFrame()], true))
                .build());
    }
}
