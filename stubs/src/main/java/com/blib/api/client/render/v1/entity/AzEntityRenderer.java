// Stand-in for BLib's AzEntityRenderer: only what this project calls.
package com.blib.api.client.render.v1.entity;

import com.blib.api.client.render.v1.entity.pipeline.AzEntityRendererPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** An entity renderer drawing a BLib model through its pipeline. */
public class AzEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    private final AzEntityRendererConfig<T> config;
    protected final AzEntityRendererPipeline<T> rendererPipeline;

    protected AzEntityRenderer(AzEntityRendererConfig<T> config, EntityRendererProvider.Context context) {
        super(context);
        this.config = config;
        this.rendererPipeline = createPipeline(config);
    }

    protected AzEntityRendererPipeline<T> createPipeline(AzEntityRendererConfig<T> config) {
        return new AzEntityRendererPipeline<>(config, this);
    }

    public AzEntityRendererConfig<T> config() { return config; }

    @Override
    public ResourceLocation getTextureLocation(T entity) { return config.textureLocation(entity, entity); }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        int overlay = entity instanceof LivingEntity living ? OverlayTexture.pack(0.0F, living.hurtTime > 0 || living.deathTime > 0) : OverlayTexture.NO_OVERLAY;
        rendererPipeline.render(poseStack, entity, entity, bufferSource, partialTick, packedLight, overlay);
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
