// Stand-in for BLib's AzEntityRendererPipeline: only what this project calls.
package com.blib.api.client.render.v1.entity.pipeline;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzModelRenderer;
import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.entity.AzEntityRenderer;
import com.blib.api.client.render.v1.entity.AzEntityRendererConfig;
import com.blib.api.client.render.v1.entity.model.AzEntityModelRenderer;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import java.util.UUID;
import net.minecraft.world.entity.Entity;

/** The draw of an entity renderer; each entity gets its own animator on first draw. */
public class AzEntityRendererPipeline<T extends Entity> extends AzRendererPipeline<UUID, T> {
    private final AzEntityRenderer<T> renderer;

    public AzEntityRendererPipeline(AzEntityRendererConfig<T> config, AzEntityRenderer<T> renderer) {
        super(config);
        this.renderer = renderer;
    }

    public AzEntityRenderer<T> renderer() { return renderer; }

    @Override
    protected AzRendererPipelineContext<UUID, T> createContext(AzRendererPipeline<UUID, T> rendererPipeline) {
        return new AzRendererPipelineContext<>(rendererPipeline);
    }

    @Override
    protected AzModelRenderer<UUID, T> createModelRenderer(AzLayerRenderer<UUID, T> layerRenderer) {
        return new AzEntityModelRenderer<>(this, layerRenderer);
    }

    @Override
    protected AzAnimator<?, T> provideAnimator(T entity) {
        if (!config.hasAnimator()) return null;
        return AzAnimatorAccessor.getOrCreate(entity, config::createAnimator);
    }
}
