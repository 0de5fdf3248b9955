package com.sytenia.client.fluid;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.material.Fluid;

/**
 * What a fluid looks like on a screen, worked out once per fluid.
 */
public final class FluidColors {
    private static final Map<Fluid, Integer> CACHE = new HashMap<>();

    private FluidColors() {}

    /** The fluid as one 0xAARRGGBB colour. */
    public static int colorOf(Fluid fluid) {
        synchronized (CACHE) {
            // The lock is held through compute, texture read included, so each fluid is worked out
            // once and clear() waits for it.
            return CACHE.computeIfAbsent(fluid, FluidColors::compute);
        }
    }

    /** Forget every colour worked out so far. */
    public static void clear() {
        synchronized (CACHE) { CACHE.clear(); }
    }

    private static int compute(Fluid fluid) {
        FluidClientInfo info = FluidClientInfo.Holder.get();
        int tint = info.tint(fluid);
        ResourceLocation sprite = info.stillTexture(fluid);
        int avg = sprite == null ? 0xffffff : averageOf(sprite);
        // Alpha is always forced to full. With no sprite the average is white, so a 0x3f76e4 tint
        // gives 0xff3f76e4.
        return 0xff000000 | multiply(avg, tint);
    }

    /** The average colour of a sprite, from the image sitting in the resources. */
    private static int averageOf(ResourceLocation sprite) {
        // A sprite such as block/water_still is read from textures/block/water_still.png in the
        // same namespace.
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(
                sprite.getNamespace(), "textures/" + sprite.getPath() + ".png");
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(file);
        if (resource.isEmpty()) return 0xffffff;
        try (InputStream in = resource.get().open();
             NativeImage img = NativeImage.read(NativeImage.Format.RGBA, in)) {
            long r = 0, g = 0, b = 0, n = 0;
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int c = img.getPixelRGBA(x, y); // 0xAABBGGRR
                    int a = (c >>> 24) & 0xFF;
                    if (a == 0) continue;
                    // Weight by opacity, so transparent pixels do not drag the
                    // colour around.
                    r += (long) (c & 0xFF) * a;
                    g += (long) ((c >> 8) & 0xFF) * a;
                    b += (long) ((c >> 16) & 0xFF) * a;
                    n += a;
                }
            }
            // Fully transparent images, like missing or unreadable files, count as white and leave
            // only the tint.
            if (n == 0) return 0xffffff;
            return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        } catch (Exception ignored) {
            return 0xffffff;
        }
    }

    /** Multiply two 0xRRGGBB colours, the way a tint is applied to a grey texture. */
    private static int multiply(int a, int b) {
        // Each channel is a*b/255, rounded down: 0x80 by 0x3f gives 128*63/255 = 31; 0xff leaves a
        // channel unchanged.
        int r = ((a >> 16) & 0xFF) * ((b >> 16) & 0xFF) / 255;
        int g = ((a >> 8) & 0xFF) * ((b >> 8) & 0xFF) / 255;
        int bl = (a & 0xFF) * (b & 0xFF) / 255;
        return r << 16 | g << 8 | bl;
    }
}
