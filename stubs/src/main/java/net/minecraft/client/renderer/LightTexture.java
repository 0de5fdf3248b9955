// Stand-in for Minecraft 1.21.1's LightTexture: only what this project calls.
package net.minecraft.client.renderer;

/** Packed light: block light in bits 4-7, sky light in bits 20-23. */
public class LightTexture implements AutoCloseable {
    public static final int FULL_BRIGHT = 15728880;

    public static int pack(int block, int sky) { return block << 4 | sky << 20; }

    public static int block(int packed) { return (packed & 0xFFFF) >> 4; }

    public static int sky(int packed) { return (packed >> 20) & 0xF; }

    @Override public void close() {}
}
