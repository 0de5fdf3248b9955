// Stand-in for BLib's AzArmorRendererPipeline: only what this project calls.
package com.blib.api.client.render.v1.armor.pipeline;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.render.v1.AzRendererConfig;
import com.blib.api.client.render.v1.AzRendererPipeline;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import java.util.UUID;
import net.minecraft.world.item.ItemStack;

/** The draw of an armour renderer. */
public class AzArmorRendererPipeline extends AzRendererPipeline<UUID, ItemStack> {
    private final AzArmorRenderer renderer;

    @SuppressWarnings("unchecked")
    public AzArmorRendererPipeline(AzRendererConfig config, AzArmorRenderer renderer) {
        super((AzRendererConfig<UUID, ItemStack>) config);
        this.renderer = renderer;
    }

    public AzArmorRenderer renderer() { return renderer; }

    @Override
    protected AzRendererPipelineContext<UUID, ItemStack> createContext(AzRendererPipeline<UUID, ItemStack> rendererPipeline) {
        return new AzArmorRendererPipelineContext(rendererPipeline);
    }

    @Override
    protected AzAnimator<?, ItemStack> provideAnimator(ItemStack stack) {
        if (!config.hasAnimator()) return null;
        return AzAnimatorAccessor.getOrCreate(stack, config::createAnimator);
    }
}
