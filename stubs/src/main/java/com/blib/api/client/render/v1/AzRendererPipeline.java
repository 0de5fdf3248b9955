// Stand-in for BLib's AzRendererPipeline: only what this project calls.
package com.blib.api.client.render.v1;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.model.v1.AzBakedModel;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

/**
 * One draw of a BLib renderer: the model is read, the animator poses it, the pre-render hook runs,
 * the model renderer emits the bones and the layers run after it (re-renders repeat the bones for
 * a layer with the layer's render type).
 */
public abstract class AzRendererPipeline<K, T> {
    protected final AzRendererConfig<K, T> config;
    protected final AzLayerRenderer<K, T> layerRenderer;
    protected final AzModelRenderer<K, T> modelRenderer;
    private AzRendererPipelineContext<K, T> context;

    protected AzRendererPipeline(AzRendererConfig<K, T> config) {
        this.config = config;
        this.layerRenderer = new AzLayerRenderer<>(config::renderLayers);
        this.modelRenderer = config.modelRendererFactory() != null
                ? config.modelRendererFactory().apply(this, layerRenderer)
                : createModelRenderer(layerRenderer);
    }

    protected abstract AzRendererPipelineContext<K, T> createContext(AzRendererPipeline<K, T> rendererPipeline);

    protected AzModelRenderer<K, T> createModelRenderer(AzLayerRenderer<K, T> layerRenderer) {
        return new AzModelRenderer<>(this, layerRenderer);
    }

    public AzRendererConfig<K, T> config() { return config; }

    public AzRendererPipelineContext<K, T> context() {
        if (context == null) context = createContext(this);
        return context;
    }

    /** The animator of this animatable (attached on first draw), or null. */
    protected abstract AzAnimator<?, T> provideAnimator(T animatable);

    public void render(PoseStack poseStack, T animatable, Entity currentEntity, MultiBufferSource buffers, float partialTick,
                       int packedLight, int packedOverlay) {
        draw(poseStack, animatable, currentEntity, buffers, partialTick, packedLight, packedOverlay, true);
    }

    /** A draw without running the animator (the model keeps its last pose). */
    public void renderStill(PoseStack poseStack, T animatable, Entity currentEntity, MultiBufferSource buffers, float partialTick,
                            int packedLight, int packedOverlay) {
        draw(poseStack, animatable, currentEntity, buffers, partialTick, packedLight, packedOverlay, false);
    }

    private void draw(PoseStack poseStack, T animatable, Entity currentEntity, MultiBufferSource buffers, float partialTick,
                      int packedLight, int packedOverlay, boolean animate) {
        AzBakedModel model = AzBakedModel.get(config.modelLocation(currentEntity, animatable));
        AzAnimator<?, T> animator = animate ? provideAnimator(animatable) : null;
        if (animator != null) animator.context().boneCache().setActiveModel(model);
        RenderType type = config.getRenderType(currentEntity, animatable);
        AzRendererPipelineContext<K, T> ctx = context();
        ctx.populate(animatable, currentEntity, model, buffers, poseStack, type, buffers.getBuffer(type), partialTick, packedLight, packedOverlay);
        poseStack.pushPose();
        if (animator != null) modelRenderer.handleAnimationStep(animator, animatable, partialTick);
        ctx = config.preRenderEntry().apply(ctx);
        layerRenderer.preApplyRenderLayers(ctx);
        modelRenderer.render(ctx, false);
        layerRenderer.applyRenderLayers(ctx);
        poseStack.popPose();
    }

    /** Draws the model's bones again with the context's current render type and buffer. */
    public void reRender(AzRendererPipelineContext<K, T> context) {
        context.poseStack().pushPose();
        modelRenderer.render(context, true);
        context.poseStack().popPose();
    }
}
