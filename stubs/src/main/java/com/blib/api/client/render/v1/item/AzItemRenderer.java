// Stand-in for BLib's AzItemRenderer: only what this project calls.
package com.blib.api.client.render.v1.item;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.render.v1.item.pipeline.AzItemRendererPipeline;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws item stacks with a baked model through its pipeline: the stack's animator is attached on
 * first draw and animated where the config allows it; the bones are emitted into the buffers.
 */
public class AzItemRenderer {
    private final AzItemRendererConfig config;
    protected final AzItemRendererPipeline rendererPipeline;

    public AzItemRenderer(AzItemRendererConfig config) {
        this.config = config;
        this.rendererPipeline = new AzItemRendererPipeline(config, this);
    }

    public AzItemRendererConfig config() { return config; }

    public ResourceLocation textureLocation(ItemStack stack) { return config.textureLocation(stack); }

    /** The stack's animator (attached on first call); null when the config has none. */
    public AzAnimator<?, ItemStack> provideAnimator(ItemStack stack) {
        if (!config.hasAnimator()) return null;
        return AzAnimatorAccessor.getOrCreate(stack, config::createAnimator);
    }

    /** One frame of the stack outside any draw: only its animator advances. */
    public void render(ItemStack stack, float partialTick) {
        AzAnimator<?, ItemStack> animator = provideAnimator(stack);
        if (animator != null) animator.animate(stack, partialTick);
    }

    /** Draws the stack in a display context (its animator runs only where the config lets it). */
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers,
                             int packedLight, int packedOverlay, float partialTick) {
        poseStack.pushPose();
        if (config.useNewOffset()) poseStack.translate(0.5F, 0.5F, 0.5F);
        if (config.shouldAnimateInContext(context)) {
            rendererPipeline.render(poseStack, stack, null, buffers, partialTick, packedLight, packedOverlay);
        } else {
            rendererPipeline.renderStill(poseStack, stack, null, buffers, partialTick, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }
}
