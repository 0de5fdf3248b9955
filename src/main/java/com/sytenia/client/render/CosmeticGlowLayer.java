package com.sytenia.client.render;

import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.blib.api.client.texture.v1.AzAbstractTexture;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticFunctions;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Glow layer built on {@link AzAutoGlowingLayer}, with two extra rules:
 * <ol>
 *   <li>{@link CosmeticBlockEntity}s whose blockstate has a {@code lit} property draw no glow while
 *       unlit.</li>
 *   <li>The glow is only drawn when a {@code <base>_glowmask} texture exists beside the renderer's
 *       texture and has at least one non-transparent pixel.</li>
 * </ol>
 *
 * The usable-glowmask check is memoized per glowmask until the next resource reload.
 */
public class CosmeticGlowLayer<K, T> extends AzAutoGlowingLayer<K, T> {

    /** glowmask → whether it exists and carries at least one visible pixel. */
    private static final Map<ResourceLocation, Boolean> USABLE = new ConcurrentHashMap<>();

    /** Empties the cache whenever client resources reload (registered in HumanReloadListeners). */
    public static final ResourceManagerReloadListener RELOAD_LISTENER = manager -> USABLE.clear();

    @Override
    public void render(AzRendererPipelineContext<K, T> context) {
        // Cosmetics with a lit property draw no glow while unlit.
        if (context.animatable() instanceof CosmeticBlockEntity cosmetic
                && cosmetic.getBlockState().hasProperty(CosmeticFunctions.LIT)
                && !cosmetic.getBlockState().getValue(CosmeticFunctions.LIT)) {
            return;
        }
        var config = context.rendererPipeline().config();
        ResourceLocation base = config.textureLocation(context.currentEntity(), context.animatable());
        if (base == null || !hasGlow(base)) return; // nothing glows on this model
        super.render(context);
    }

    /** Whether a usable glowmask exists beside the given base texture. */
    public static boolean hasGlow(ResourceLocation baseTexture) {
        // The ConcurrentHashMap compute runs check at most once per glowmask even when renders
        // race.
        return USABLE.computeIfAbsent(AzAbstractTexture.appendToPath(baseTexture, "_glowmask"),
                CosmeticGlowLayer::check);
    }

    private static boolean check(ResourceLocation glowmask) {
        Optional<Resource> resource =
                Minecraft.getInstance().getResourceManager().getResource(glowmask);
        if (resource.isEmpty()) return false;
        try (InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // The unsigned shift keeps only the top byte, the alpha. Any pixel with alpha
                    // above 0 makes the mask usable.
                    if ((image.getPixelRGBA(x, y) >>> 24) != 0) return true;
                }
            }
            // A fully transparent mask counts the same as a missing one.
            return false;
        } catch (IOException e) {
            // An unreadable mask counts as no glow, and that result is cached like any other.
            return false;
        }
    }
}
