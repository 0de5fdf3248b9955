package com.sytenia.client.render.cryo;

import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;

/**
 * Tracks entities rendered as icons and builds flat, single-colour versions of their textures,
 * keeping each texel's visibility but replacing its colour.
 */
public final class CryoIcon {

    public static final ResourceLocation FLAT = HumanResources.location("textures/gui/cryo/specimen_flat.png");

    /** Opaque green, in the ABGR order written by {@code NativeImage#setPixelRGBA}. */
    private static final int GREEN_ABGR = 0xFF8CF56E;

    /** With fewer visible pixels than this, the generic {@link #FLAT} texture is used instead. */
    private static final int MIN_VISIBLE_PIXELS = 64;

    /**
     * Weak keys, so marked entities drop out when garbage collected.
     */
    private static final Set<Entity> ICONS = Collections.newSetFromMap(new WeakHashMap<>());
    /** Flat texture per source texture, so each source is flattened only once. */
    private static final Map<ResourceLocation, ResourceLocation> FLATTENED = new HashMap<>();

    private CryoIcon() {
    }

    public static void mark(Entity entity) {
        ICONS.add(entity);
    }

    public static boolean isIcon(Entity entity) {
        return !ICONS.isEmpty() && ICONS.contains(entity);
    }

    /**
     * The texture to draw for an entity whose own is {@code original}: its flattened version, or
     * {@link #FLAT} if there is none.
     */
    public static ResourceLocation flatFor(ResourceLocation original) {
        // A null location returns FLAT directly and is never put in the cache.
        if (original == null) return FLAT;
        return FLATTENED.computeIfAbsent(original, CryoIcon::flatten);
    }

    private static ResourceLocation flatten(ResourceLocation original) {
        Minecraft mc = Minecraft.getInstance();
        Optional<Resource> resource = mc.getResourceManager().getResource(original);
        if (resource.isEmpty()) return FLAT;

        // >>> 24 takes the top byte as alpha in 0..255. A signed shift would make any alpha of
        // 0x80 or above negative and fail the test.
        try (InputStream in = resource.get().open(); NativeImage source = NativeImage.read(NativeImage.Format.RGBA, in)) {
            // Count visible texels (alpha at least 0x1A), stopping once there are enough.
            int visible = 0;
            // Both loop conditions stop counting at 64 visible texels. A 64px-wide texture with an
            // opaque first row stops after that row.
            for (int y = 0; y < source.getHeight() && visible < MIN_VISIBLE_PIXELS; y++) {
                for (int x = 0; x < source.getWidth() && visible < MIN_VISIBLE_PIXELS; x++) {
                    if (source.getPixelRGBA(x, y) >>> 24 >= 0x1A) visible++;
                }
            }
            // A texture with fewer than 64 texels at alpha 0x1A or above gets the generic icon.
            if (visible < MIN_VISIBLE_PIXELS) return FLAT;

            NativeImage flat = new NativeImage(source.getWidth(), source.getHeight(), true);
            for (int y = 0; y < source.getHeight(); y++) {
                for (int x = 0; x < source.getWidth(); x++) {
                    int alpha = source.getPixelRGBA(x, y) >>> 24;
                    // Nearly transparent texels stay transparent; every other texel becomes solid green.
                    flat.setPixelRGBA(x, y, alpha < 0x1A ? 0x00000000 : GREEN_ABGR);
                }
            }

            // Namespace and path both go into the new path, so distinct sources never share a
            // location. minecraft:textures/entity/pig.png becomes
            // cryo_icon/minecraft/textures/entity/pig.png.
            ResourceLocation registered = HumanResources.location("cryo_icon/" + original.getNamespace() + "/" + original.getPath());
            // The DynamicTexture holds the new image. Only the source image is closed by the
            // try-with-resources.
            mc.getTextureManager().register(registered, new DynamicTexture(flat));
            return registered;
        } catch (Exception exception) {
            // Any failure while reading or building falls back to FLAT, and that result is cached
            // for this source.
            Human.LOGGER.warn("[Cryo] Could not build a flat icon texture from {}: {}", original, exception.toString());
            return FLAT;
        }
    }

    /** Forgets every flattened texture, so they are rebuilt on next use. */
    public static void clear() {
        // Registered textures stay with the texture manager. A rebuild registers again under the
        // same location.
        FLATTENED.clear();
    }
}
