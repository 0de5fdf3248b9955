package com.sytenia.client.render.cryo;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * How much to scale the frost texture over an entity: the width of the entity's own texture
 * relative to a 64px baseline, cached per texture.
 */
public final class FrostTextureScale {

    /** Texture width that needs no scaling. */
    private static final float BASELINE = 64f;

    /**
     * Failed or missing textures are cached as 1.0 until clear().
     */
    private static final Map<ResourceLocation, Float> CACHE = new ConcurrentHashMap<>();

    private FrostTextureScale() {
        // Static holder; construction always throws.
        throw new UnsupportedOperationException();
    }

    /** The scale factor for the texture {@code textureLookup} gives for {@code entity}; 1 if it gives none. */
    public static <T> float forEntity(T entity, Function<T, ResourceLocation> textureLookup) {
        ResourceLocation texture = textureLookup.apply(entity);
        // The null check is needed because ConcurrentHashMap rejects null keys. A null texture is
        // not cached.
        return texture == null ? 1.0f : CACHE.computeIfAbsent(texture, FrostTextureScale::measure);
    }

    private static float measure(ResourceLocation texture) {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(texture);
        if (resource.isEmpty()) return 1.0f;

        try (InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
            // Width only; height is ignored. 128 gives 2.0 and 16 gives 0.25.
            return image.getWidth() / BASELINE;
        } catch (Exception exception) {
            // An unreadable texture counts as unscaled.
            return 1.0f;
        }
    }

    /** Forgets every cached measurement. */
    public static void clear() {
        CACHE.clear();
    }
}
