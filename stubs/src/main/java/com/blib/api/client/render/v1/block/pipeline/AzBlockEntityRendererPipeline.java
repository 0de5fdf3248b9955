// Stand-in for BLib's AzBlockEntityRendererPipeline: only what this project calls.
package com.blib.api.client.render.v1.block.pipeline;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzModelRenderer;
import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.block.model.AzBlockEntityModelRenderer;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The draw of a block entity renderer; each block entity gets its own animator on first draw. */
public class AzBlockEntityRendererPipeline<T extends BlockEntity> extends AzRendererPipeline<Long, T> {
    private final AzBlockEntityRenderer<T> renderer;

    public AzBlockEntityRendererPipeline(AzBlockEntityRendererConfig<T> config, AzBlockEntityRenderer<T> renderer) {
        super(config);
        this.renderer = renderer;
    }

    public AzBlockEntityRenderer<T> renderer() { return renderer; }

    @Override
    protected AzRendererPipelineContext<Long, T> createContext(AzRendererPipeline<Long, T> rendererPipeline) {
        return new AzRendererPipelineContext<>(rendererPipeline);
    }

    @Override
    protected AzModelRenderer<Long, T> createModelRenderer(AzLayerRenderer<Long, T> layerRenderer) {
        return new AzBlockEntityModelRenderer<>(this, layerRenderer);
    }

    @Override
    protected AzAnimator<?, T> provideAnimator(T blockEntity) {
        if (!config.hasAnimator()) return null;
        return AzAnimatorAccessor.getOrCreate(blockEntity, config::createAnimator);
    }
}
