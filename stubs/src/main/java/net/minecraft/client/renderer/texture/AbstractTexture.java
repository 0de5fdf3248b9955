// Stand-in for Minecraft 1.21.1's AbstractTexture: only what this project calls.
package net.minecraft.client.renderer.texture;

/** A texture known to the texture manager; nothing is uploaded in the stand-in. */
public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    public int getId() { return id; }

    public void releaseId() { id = -1; }

    @Override public void close() {}
}
