// Stand-in for BLib's AzItemRendererConfig: only what this project calls.
package com.blib.api.client.render.v1.item;

import com.blib.api.client.render.v1.AzRendererConfig;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** What an item renderer draws: a model and texture per stack, and in which display contexts it animates. */
public class AzItemRendererConfig extends AzRendererConfig<UUID, ItemStack> {
    private final boolean useNewOffset;
    private final Predicate<ItemDisplayContext> shouldAnimate;

    protected AzItemRendererConfig(Builder builder) {
        super(builder);
        this.useNewOffset = builder.useNewOffset;
        Set<ItemDisplayContext> disabled = EnumSet.copyOf(builder.disabledContexts);
        Predicate<ItemDisplayContext> custom = builder.shouldAnimate;
        this.shouldAnimate = context -> !disabled.contains(context) && custom.test(context);
    }

    public static Builder builder(ResourceLocation model, ResourceLocation texture) {
        return new Builder(stack -> model, stack -> texture);
    }

    public static Builder builder(Function<ItemStack, ResourceLocation> model, Function<ItemStack, ResourceLocation> texture) {
        return new Builder(model, texture);
    }

    public ResourceLocation textureLocation(ItemStack stack) { return textureLocation(null, stack); }

    public boolean useNewOffset() { return useNewOffset; }

    public boolean shouldAnimateInContext(ItemDisplayContext context) { return shouldAnimate.test(context); }

    public static class Builder extends AzRendererConfig.Builder<UUID, ItemStack, Builder> {
        private boolean useNewOffset;
        private final Set<ItemDisplayContext> disabledContexts = EnumSet.noneOf(ItemDisplayContext.class);
        private Predicate<ItemDisplayContext> shouldAnimate = context -> true;

        protected Builder(Function<ItemStack, ResourceLocation> model, Function<ItemStack, ResourceLocation> texture) { super(model, texture); }

        public Builder useNewOffset(boolean value) {
            this.useNewOffset = value;
            return this;
        }

        public Builder disableAnimationInContexts(ItemDisplayContext... contexts) {
            disabledContexts.addAll(List.of(contexts));
            return this;
        }

        public Builder setShouldAnimateInContext(Predicate<ItemDisplayContext> predicate) {
            this.shouldAnimate = predicate;
            return this;
        }

        public AzItemRendererConfig build() { return new AzItemRendererConfig(this); }
    }
}
