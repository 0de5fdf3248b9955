package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.storage.CrateBlockEntity;
import com.sytenia.common.gameplay.storage.CrateFootprint;
import com.sytenia.common.gameplay.storage.CrateSize;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a crate model from its master slot, centred on the crate's footprint.
 */
public class CrateRenderer implements BlockEntityRenderer<CrateBlockEntity>, OversizedRender<CrateBlockEntity> {

    // The library renderer, keyed off each crate type's model and texture.
    private final AzBlockEntityRenderer<CrateBlockEntity> geo = new AzBlockEntityRenderer<CrateBlockEntity>(
            AzBlockEntityRendererConfig.<CrateBlockEntity>builder(
                    crate -> crate.type().modelLocation(),
                    crate -> crate.type().textureLocation()).build()) {};

    @Override
    public void render(@NotNull CrateBlockEntity crate, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Only the master draws the crate, around its footprint's centre, so a multi-block crate is drawn in one piece.
        if (!crate.isMaster()) return;

        // The shift is the footprint centre minus 0.5 on X and Z, with no vertical shift. A centre
        // of (1.0, 1.0) moves the model half a block along each axis.
        Vec3 centre = CrateFootprint.centre(crate.facing(), crate.type().size());
        // Push and pop keep this translation from reaching whatever draws next.
        poseStack.pushPose();
        poseStack.translate(centre.x - 0.5, 0, centre.z - 0.5);
        geo.render(crate, partialTick, poseStack, buffers, packedLight, packedOverlay);
        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull CrateBlockEntity crate) {
        // A multi-block crate's model reaches past the master slot.
        return crate.type().size() != CrateSize.ONE;
    }

    @Override
    public int getViewDistance() {
        // Crates stay drawn up to 96 blocks from the camera.
        return 96;
    }

    /**
     * The master's box is its own cell grown by 5 on every side, 11 blocks across. A crate model
     * that reaches further than 5 blocks from the master can be culled while still visible.
     */
    @Override
    public AABB renderBox(@NotNull CrateBlockEntity crate) {
        // Slave slots draw nothing, so they keep a block-sized box.
        if (!crate.isMaster()) return new AABB(crate.getBlockPos());

        // The master's box covers the whole crate it draws.
        return new AABB(crate.getBlockPos()).inflate(5);
    }
}
