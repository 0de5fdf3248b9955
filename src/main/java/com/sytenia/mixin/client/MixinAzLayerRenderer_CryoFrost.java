package com.sytenia.mixin.client;

import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzRendererPipelineContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the frost overlay at the tail of {@code applyRenderLayers},
 * after the AZ renderer's own layers.
 */
@Mixin(value = AzLayerRenderer.class, remap = false)
public abstract class MixinAzLayerRenderer_CryoFrost<K, T> {

    /**
     * At TAIL the overlay is drawn after the layers; if the icon mixin cancels at HEAD, this
     * injection never runs, so icons get no frost.
     */
    @Inject(method = "applyRenderLayers", at = @At("TAIL"))
    private void avp_human$frostOverlay(AzRendererPipelineContext<K, T> context, CallbackInfo ci) {
        com.sytenia.client.render.cryo.AzFrostOverlay.render(context);
    }
}
