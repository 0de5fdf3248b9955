// Stand-in for Minecraft 1.21.1's RenderSystem: only what this project calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** The render state switches; the stand-in keeps the few values that can be read back and draws nothing. */
public final class RenderSystem {
    private RenderSystem() {}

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
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static void lineWidth(float width) { lineWidth = width; }
    public static void setTextureMatrix(Matrix4f matrix) { textureMatrix.set(matrix); }
    public static void resetTextureMatrix() { textureMatrix.identity(); }
}
