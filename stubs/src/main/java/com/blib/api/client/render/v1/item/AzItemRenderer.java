// Stand-in for BLib's AzItemRenderer: only what this project calls.
package com.blib.api.client.render.v1.item;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.internal.client.animation.AzAnimatorAccessor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws item stacks with a baked model. Drawing itself does nothing in the stand-in, but the code
 * path runs: the stack's animator is attached and animated, and the model and texture are chosen.
 */
public class AzItemRenderer {
    private final AzItemRendererConfig config;

    public AzItemRenderer(AzItemRendererConfig config) {
        this.config = config;
    }

    public AzItemRendererConfig config() {
        return config;
    }

    public ResourceLocation modelLocation(ItemStack stack) {
        return config.modelLocation().apply(stack);
    }

    public ResourceLocation textureLocation(ItemStack stack) {
        return config.textureLocation().apply(stack);
    }

    /** The stack's animator (attached on first call); null when the config has none. */
    public AzAnimator<ItemStack> provideAnimator(ItemStack stack) {
        AzAnimator<ItemStack> existing = AzAnimatorAccessor.getOrNull(stack);
        if (existing != null) return existing;
        AzAnimator<ItemStack> animator = config.animatorProvider().get();
        if (animator != null) AzAnimatorAccessor.set(stack, animator);
        return animator;
    }

    /** One frame: animate the stack (drawing is skipped). */
    public void render(ItemStack stack, float partialTick) {
        AzAnimator<ItemStack> animator = provideAnimator(stack);
        if (animator != null) animator.animate(stack, partialTick);
    }
}
