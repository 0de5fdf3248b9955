// Stand-in for BLib's AzBlockEntityRenderer: only what this project calls.
package com.blib.api.client.render.v1.block;

import com.blib.api.client.render.v1.block.pipeline.AzBlockEntityRendererPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity renderer drawing a BLib model through its pipeline. */
public class AzBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    private final AzBlockEntityRendererConfig<T> config;
    protected final AzBlockEntityRendererPipeline<T> rendererPipeline;

    public AzBlockEntityRenderer(AzBlockEntityRendererConfig<T> config) {
        this.config = config;
        this.rendererPipeline = createPipeline(config);
    }

    protected AzBlockEntityRendererPipeline<T> createPipeline(AzBlockEntityRendererConfig<T> config) {
        return new AzBlockEntityRendererPipeline<>(config, this);
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        rendererPipeline.render(poseStack, blockEntity, null, bufferSource, partialTick, packedLight, packedOverlay);
    }
}
