package com.sytenia.client.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sytenia.common.gameplay.entity.nuke.PrimedNuke;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/** The primed nuke, drawn as the block it was primed from (its synced block state), standing on the entity's feet. */
public class PrimedNukeRenderer extends EntityRenderer<PrimedNuke> {

    private final BlockRenderDispatcher blocks;

    public PrimedNukeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(PrimedNuke nuke, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // The block model spans 0..1 from its corner; the entity stands at the middle of its base.
        poseStack.translate(-0.5F, 0.0F, -0.5F);
        blocks.renderSingleBlock(nuke.getBlockState(), poseStack, bufferSource, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        super.render(nuke, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(PrimedNuke nuke) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
