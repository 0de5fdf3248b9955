// Stand-in for BLib's id renames of its data migrations: only what this project calls.
package com.blib.api.common.data_fix.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Ids that data saved by an older version names, read as the ids they were renamed to. The stand-in registries ask
 * {@link #renamed} when an id they are asked for is not registered.
 */
public final class BLibIdRenames {
    private static final Map<String, String> NAMESPACES = new ConcurrentHashMap<>();

    private BLibIdRenames() {}

    /** Every id of the old namespace reads as the same path in the new one. */
    public static void renameNamespace(String oldNamespace, String newNamespace) {
        NAMESPACES.put(oldNamespace, newNamespace);
    }

    /** The id that an old id now reads as; the id itself when it was not renamed. */
    public static ResourceLocation renamed(ResourceLocation id) {
        String namespace = NAMESPACES.get(id.getNamespace());
        return namespace == null ? id : ResourceLocation.fromNamespaceAndPath(namespace, id.getPath());
    }
}
