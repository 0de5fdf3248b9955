/*
 * At the head of each renderLevel call, the camera's world position and the frustum and projection
 * matrices that vanilla received are passed to CameraMatrices.capture. Code that runs later in the
 * same frame then reads this frame's camera.
 */
package com.sytenia.mixin.client;

import com.sytenia.client.render.CameraMatrices;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the camera position and the frustum and projection matrices at the
 * start of every level render, on behalf of {@link CameraMatrices}.
 */
@Mixin(LevelRenderer.class)
public class MixinLevelRenderer_CameraMatrices {

    /**
     * HEAD means the values are stored before any level geometry is drawn, so nothing in that
     * frame sees the previous frame's matrices.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void avp_human$captureCameraMatrices(DeltaTracker deltaTracker, boolean renderBlockOutline,
                                                 Camera camera, GameRenderer gameRenderer,
                                                 LightTexture lightTexture,
                                                 Matrix4f frustumMatrix, Matrix4f projectionMatrix,
                                                 CallbackInfo ci) {
        // getPosition is the camera's world-space eye position, not the player's feet.
        CameraMatrices.capture(camera.getPosition(), frustumMatrix, projectionMatrix);
    }
}
