// Stand-in for Minecraft 1.21.1's TextureAtlas: only what this project calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * An atlas that places each sprite the first time it is asked for, as a 16x16 cell on a grid of
 * 64 cells a row (the stand-in reads no sprite sizes), so distinct sprites get distinct UVs.
 */
public class TextureAtlas extends AbstractTexture {
    private static final int CELL = 16;
    private static final int PER_ROW = 64;
    private static final int SIZE = CELL * PER_ROW;
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) { this.location = location; }

    public ResourceLocation location() { return location; }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        ResourceLocation key = name == null ? MISSING : name;
        return sprites.computeIfAbsent(key, n -> {
            int index = sprites.size();
            return new TextureAtlasSprite(location, new SpriteContents(n, CELL, CELL), SIZE, SIZE,
                    (index % PER_ROW) * CELL, (index / PER_ROW) * CELL);
        });
    }

    public int getWidth() { return SIZE; }

    public int getHeight() { return SIZE; }
}
