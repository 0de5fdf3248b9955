/*
 * While the sentry camera is active, the first-person hand pass is cancelled outright. The flag
 * comes from SentryCameraClient, the same client state whose view MixinGameRenderer_SentryCamera
 * applies each frame.
 */
package com.sytenia.mixin.client;

import com.sytenia.client.camera.SentryCameraClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the sentry camera is active, skips rendering the first-person hands
 * and held items.
 */
@Mixin(ItemInHandRenderer.class)
public class MixinItemInHandRenderer_SentryCamera {

    /**
     * HEAD with cancellable, so that neither hands nor held items are drawn for that call.
     */
    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void avp_human$noHandsInSentryView(float partialTicks, PoseStack poseStack,
                                               MultiBufferSource.BufferSource buffer,
                                               LocalPlayer player, int light, CallbackInfo ci) {
        // The flag is checked on every call, so the hands come back on the first frame after the
        // camera turns off.
        if (SentryCameraClient.isActive()) {
            ci.cancel();
        }
    }
}
