// Stand-in for Minecraft 1.21.1's RenderSystem: only what this project calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/** The render state switches; the stand-in keeps the few values that can be read back and draws nothing. */
public final class RenderSystem {
    private RenderSystem() {}

    private static final float[] shaderColor = {1, 1, 1, 1};
    private static float lineWidth = 1.0F;
    private static Supplier<ShaderInstance> shader;
    private static final Matrix4f textureMatrix = new Matrix4f();

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void depthMask(boolean mask) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static ShaderInstance getShader() { return shader == null ? null : shader.get(); }
    public static void lineWidth(float width) { lineWidth = width; }
    public static float getShaderLineWidth() { return lineWidth; }
    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor.clone(); }
    public static void setTextureMatrix(Matrix4f matrix) { textureMatrix.set(matrix); }
    public static void resetTextureMatrix() { textureMatrix.identity(); }
    public static Matrix4f getTextureMatrix() { return new Matrix4f(textureMatrix); }
    public static boolean isOnRenderThread() { return true; }
    public static void recordRenderCall(Runnable call) { call.run(); }
}
