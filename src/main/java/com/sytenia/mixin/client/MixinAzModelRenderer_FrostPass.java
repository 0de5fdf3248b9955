package com.sytenia.mixin.client;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzModelRenderer;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.sytenia.client.render.cryo.AzFrostOverlay;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * During the {@link AzFrostOverlay} pass, clears the texture override and hands
 * EVERY bone the context's current vertex consumer, so the frost pass covers
 * the whole model. No-op outside the frost pass.
 */
@Mixin(value = AzModelRenderer.class, remap = false)
public abstract class MixinAzModelRenderer_FrostPass<K, T> {

    @Inject(
            method = "getOrRefreshRenderBuffer",
            at = @At("HEAD"),
            cancellable = true)
    private void avp_human$frostEveryBone(
            boolean isReRender,
            AzRendererPipelineContext<K, T> context,
            AzBone bone,
            CallbackInfoReturnable<VertexConsumer> cir) {
        // Outside the frost pass no return value is set, so the original buffer lookup runs
        // unchanged.
        if (AzFrostOverlay.inFrostPass()) {
            // The override is cleared on every bone visited during the pass, and it stays null on
            // the context afterwards.
            context.setTextureOverride(null);
            // Setting a return value at HEAD skips the original method, so no per-bone buffer
            // refresh happens during the pass.
            cir.setReturnValue(context.vertexConsumer());
        }
    }
}
