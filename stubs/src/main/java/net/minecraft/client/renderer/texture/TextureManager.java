// Stand-in for Minecraft 1.21.1's TextureManager: only what this project calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** The textures by name; unknown names get a plain texture on first use. */
public class TextureManager implements AutoCloseable {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private int dynamicCount;

    public void register(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    public ResourceLocation register(String prefix, DynamicTexture texture) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + prefix + "_" + ++dynamicCount);
        register(location, texture);
        return location;
    }

    public void release(ResourceLocation location) {
        AbstractTexture texture = textures.remove(location);
        if (texture != null) texture.close();
    }

    @Override public void close() {
        textures.values().forEach(AbstractTexture::close);
        textures.clear();
    }
}
