// Stand-in for Minecraft 1.21.1's BufferUploader: only what this project calls.
package com.mojang.blaze3d.vertex;

/** Would send meshes to the GPU; the stand-in closes them. */
public final class BufferUploader {
    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) { mesh.close(); }

    public static void draw(MeshData mesh) { mesh.close(); }
}
