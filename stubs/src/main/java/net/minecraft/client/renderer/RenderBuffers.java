// Stand-in for Minecraft 1.21.1's RenderBuffers: only what this project calls.
package net.minecraft.client.renderer;

/** The shared buffer sources of a frame. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

}
