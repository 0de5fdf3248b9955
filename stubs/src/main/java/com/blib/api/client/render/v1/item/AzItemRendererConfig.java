// Stand-in for BLib's AzItemRendererConfig: only what this project calls.
package com.blib.api.client.render.v1.item;

import com.blib.api.client.animation.v1.animator.AzAnimator;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** What an item renderer draws: a model and texture per stack, and optionally an animator. */
public record AzItemRendererConfig(Function<ItemStack, ResourceLocation> modelLocation,
                                   Function<ItemStack, ResourceLocation> textureLocation,
                                   boolean useNewOffset,
                                   Supplier<? extends AzAnimator<ItemStack>> animatorProvider) {

    public static Builder builder(ResourceLocation model, ResourceLocation texture) {
        return new Builder(stack -> model, stack -> texture);
    }

    public static Builder builder(Function<ItemStack, ResourceLocation> model, Function<ItemStack, ResourceLocation> texture) {
        return new Builder(model, texture);
    }

    public static final class Builder {
        private final Function<ItemStack, ResourceLocation> model;
        private final Function<ItemStack, ResourceLocation> texture;
        private boolean useNewOffset;
        private Supplier<? extends AzAnimator<ItemStack>> animatorProvider = () -> null;

        private Builder(Function<ItemStack, ResourceLocation> model, Function<ItemStack, ResourceLocation> texture) {
            this.model = model;
            this.texture = texture;
        }

        public Builder useNewOffset(boolean value) {
            this.useNewOffset = value;
            return this;
        }

        public Builder setAnimatorProvider(Supplier<? extends AzAnimator<ItemStack>> provider) {
            this.animatorProvider = provider;
            return this;
        }

        public AzItemRendererConfig build() {
            return new AzItemRendererConfig(model, texture, useNewOffset, animatorProvider);
        }
    }
}
