// Stand-in for BLib's AzItemRendererPipeline: only what this project calls.
package com.blib.api.client.render.v1.item.pipeline;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;

/** The draw of an item renderer. */
public class AzItemRendererPipeline extends AzRendererPipeline<UUID, ItemStack> {
    private final AzItemRenderer renderer;

    public AzItemRendererPipeline(AzItemRendererConfig config, AzItemRenderer renderer) {
        super(config);
        this.renderer = renderer;
    }

    public AzItemRenderer renderer() { return renderer; }

    @Override
    protected AzRendererPipelineContext<UUID, ItemStack> createContext(AzRendererPipeline<UUID, ItemStack> rendererPipeline) {
        return new AzRendererPipelineContext<>(rendererPipeline);
    }

    @Override
    protected AzAnimator<?, ItemStack> provideAnimator(ItemStack stack) { return renderer.provideAnimator(stack); }
}
