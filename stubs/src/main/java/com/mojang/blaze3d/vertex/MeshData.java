// Stand-in for Minecraft 1.21.1's MeshData: only what this project calls.
package com.mojang.blaze3d.vertex;

/** A finished batch of vertices: the stand-in keeps only their count. */
public class MeshData implements AutoCloseable {
    private final VertexFormat.Mode mode;
    private final int vertexCount;

    public MeshData(VertexFormat.Mode mode, int vertexCount) {
        this.mode = mode;
        this.vertexCount = vertexCount;
    }

    public VertexFormat.Mode mode() { return mode; }

    @Override public void close() {}
}
