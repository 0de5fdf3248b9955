// Stand-in for Minecraft 1.21.1's TextureAtlasSprite: only what this project calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite's place on its atlas: pixel position and the UV rectangle it covers. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final int x;
    private final int y;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.x = x;
        this.y = y;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.width()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.height()) / atlasHeight;
    }

    public SpriteContents contents() { return contents; }

    public float getU0() { return u0; }

    public float getU1() { return u1; }

    public float getV0() { return v0; }

    public float getV1() { return v1; }

    /** The U at a fraction (0 to 1) of the sprite's width. */
    public float getU(float fraction) { return u0 + (u1 - u0) * fraction; }

    /** The V at a fraction (0 to 1) of the sprite's height. */
    public float getV(float fraction) { return v0 + (v1 - v0) * fraction; }

    @Override public String toString() { return "TextureAtlasSprite{name=" + contents.name() + ", x=" + x + ", y=" + y + "}"; }
}
