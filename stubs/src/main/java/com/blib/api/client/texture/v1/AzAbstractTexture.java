// Stand-in for BLib's AzAbstractTexture: only what this project calls.
package com.blib.api.client.texture.v1;

import net.minecraft.resources.ResourceLocation;

/** Texture helpers. */
public abstract class AzAbstractTexture {
    /** The location with a suffix put before the file extension: a/b.png + "_glowmask" is a/b_glowmask.png. */
    public static ResourceLocation appendToPath(ResourceLocation location, String suffix) {
        String path = location.getPath();
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String next = dot > slash ? path.substring(0, dot) + suffix + path.substring(dot) : path + suffix;
        return ResourceLocation.fromNamespaceAndPath(location.getNamespace(), next);
    }
}
