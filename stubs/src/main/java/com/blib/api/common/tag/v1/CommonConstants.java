// Stand-in for BLib's CommonConstants: only what this project calls.
package com.blib.api.common.tag.v1;

import net.minecraft.resources.ResourceLocation;

/** The shared "c" namespace of cross-loader tags. */
public final class CommonConstants {
    private CommonConstants() {}

    public static final String NAMESPACE = "c";

    public static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath(NAMESPACE, path);
    }
}
