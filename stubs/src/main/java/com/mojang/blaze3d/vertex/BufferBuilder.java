// Stand-in for Minecraft 1.21.1's BufferBuilder: only what this project calls.
package com.mojang.blaze3d.vertex;

/** Counts the vertices it is given (nothing is drawn); build() ends it and gives null when empty. */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private boolean building = true;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    private void ensureBuilding() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        ensureBuilding();
        vertices++;
        return this;
    }

    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setUv1(int u, int v) { return this; }
    @Override public VertexConsumer setUv2(int u, int v) { return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }

    public MeshData build() {
        ensureBuilding();
        building = false;
        return vertices == 0 ? null : new MeshData(mode, vertices);
    }

}
