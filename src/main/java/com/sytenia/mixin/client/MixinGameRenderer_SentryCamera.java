package com.sytenia.mixin.client;

import com.sytenia.client.camera.SentryCameraClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the sentry camera view at the start of every frame
 * ({@link SentryCameraClient#applyViewThisFrame}), before the level render
 * reads the camera.
 */
@Mixin(GameRenderer.class)
public class MixinGameRenderer_SentryCamera {

    /**
     * Injected at HEAD of render, once per frame, before the level render reads the camera.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void avp_human$aimSentryThisFrame(DeltaTracker deltaTracker, boolean advanceGameTime, CallbackInfo ci) {
        // Runs every frame whether or not the sentry camera is active.
        SentryCameraClient.applyViewThisFrame();
    }
}
