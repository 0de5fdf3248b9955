// Stand-in for BLib's AzArmorRendererConfig: only what this project calls.
package com.blib.api.client.render.v1.armor;

import com.blib.api.client.render.v1.AzRendererConfig;
import java.util.UUID;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** What an armour renderer draws: a model and texture (per worn stack). */
public class AzArmorRendererConfig extends AzRendererConfig<UUID, ItemStack> {
    protected AzArmorRendererConfig(Builder builder) { super(builder); }

    public static Builder builder(ResourceLocation model, ResourceLocation texture) {
        return new Builder(stack -> model, stack -> texture);
    }

    public static Builder builder(Function<ItemStack, ResourceLocation> model, Function<ItemStack, ResourceLocation> texture) {
        return new Builder(model, texture);
    }

    public static class Builder extends AzRendererConfig.Builder<UUID, ItemStack, Builder> {
        protected Builder(Function<ItemStack, ResourceLocation> model, Function<ItemStack, ResourceLocation> texture) { super(model, texture); }

        public AzArmorRendererConfig build() { return new AzArmorRendererConfig(this); }
    }
}
